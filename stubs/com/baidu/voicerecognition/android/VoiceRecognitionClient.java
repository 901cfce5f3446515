// Stand-in for the Baidu speech SDK's client (com.baidu.voicerecognition.android.VoiceRecognitionClient):
// the called members only. It records and sends nothing and reports no result to the listener.
package com.baidu.voicerecognition.android;

import android.content.Context;

public class VoiceRecognitionClient {
    private static final VoiceRecognitionClient INSTANCE = new VoiceRecognitionClient();

    public interface VoiceClientStatusChangeListener {
        void onClientStatusChange(int status, Object obj);

        void onNetworkStatusChange(int status, Object obj);

        void onError(int errorType, int errorCode);
    }

    public static VoiceRecognitionClient getInstance(Context context) {
        return INSTANCE;
    }

    public void setTokenApis(String apiKey, String secretKey) {
    }

    /**
     * Always 0 here, where the SDK's client reports the current input volume.
     */
    public int getCurrentDBLevelMeter() {
        return 0;
    }

    /** 0 means started */
    public int startVoiceRecognition(VoiceClientStatusChangeListener listener, VoiceRecognitionConfig config) {
        return 0;
    }

    public void stopVoiceRecognition() {
    }

    public void speakFinish() {
    }
}
