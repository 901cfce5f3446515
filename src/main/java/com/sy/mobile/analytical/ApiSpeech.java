/*
 * Wraps a speech-recognition client and reports its progress through one onVoiceReply callback.
 * The constructor gets the client and sets its token keys, and onStartListening builds a config
 * and starts recognition with the inner listener. The listener turns client status changes into
 * onReply calls, starts the level-polling runnable on status 0, and sends result objects to
 * updateRecognitionResult. The isRecognition flag, shared by the listener and the runnable, is
 * what ends the polling loop. vr is used without a null check, so setReply has to be called before
 * onStartListening.
 */
package com.sy.mobile.analytical;

import android.content.Context;
import android.os.Handler;
import android.widget.EditText;

import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.example.tools.R;

import java.util.List;

public class ApiSpeech{
	/**
	 * Delay in milliseconds between level polls; the Handler reposts the runnable at this
	 * interval.
	 */
	private static final int POWER_UPDATE_INTERVAL = 100;
	public interface onVoiceReply{
		public void onReply(String s,int status);
		public void onCurrent(long level);
	}
	onVoiceReply vr;
	private boolean isRecognition = false;
	private VoiceRecognitionClient mASREngine;
	private MyVoiceRecogListener mListener = new MyVoiceRecogListener();
    private Handler mHandler = new Handler();
    private EditText mResult = null;
	public ApiSpeech(String api_key,String secret_key,Context context){
		mASREngine = VoiceRecognitionClient.getInstance(context);
		mASREngine.setTokenApis(api_key, secret_key);
	}
	public void setReply(onVoiceReply sv){
		this.vr = sv;
	}
	
	// Polls the input level while recognition is running
	private Runnable mUpdateVolume = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself, so it keeps reporting the level every 100 ms until the
            // listener clears isRecognition.
            if (isRecognition) {
                vr.onCurrent(mASREngine.getCurrentDBLevelMeter());
                // Removing any pending copy before reposting keeps at most one poll queued.
                mHandler.removeCallbacks(mUpdateVolume);
                mHandler.postDelayed(mUpdateVolume, POWER_UPDATE_INTERVAL);
            }
        }
    };
    class MyVoiceRecogListener implements VoiceRecognitionClient.VoiceClientStatusChangeListener {

    	@Override
        public void onClientStatusChange(int status, Object obj) {
            switch (status) {
            case 0:
                isRecognition = true;
                // The removal stops a second status 0 from starting a second polling loop beside
                // the first.
                mHandler.removeCallbacks(mUpdateVolume);
                mHandler.postDelayed(mUpdateVolume, POWER_UPDATE_INTERVAL);
                vr.onReply("", 0);
                break;
            case 2:
                vr.onReply("", 2);
                break;
            case 4:
            	vr.onReply("", 4);
                break;
            case 5:
                // Clearing the flag before the result is parsed ends the volume poll on its next
                // run.
                isRecognition = false;
                updateRecognitionResult(obj);
                break;
            case 10:
                updateRecognitionResult(obj);
                break;
            case 61440:
            	vr.onReply("", 61440);
            	isRecognition = false;
                break;
            default:
                break;
            }
        }
    	@Override
    	public void onNetworkStatusChange(int status, Object obj) {
    	}
		@Override
		public void onError(int errorType, int errorCode) {
			isRecognition = false;
			// Any client error stops polling and is reported with status -1 and a fixed message.
			vr.onReply("无法解析", -1);
		}
	}
    public boolean onStartListening() {
    	VoiceRecognitionConfig config = new VoiceRecognitionConfig();
    	config.setProp(Config.CURRENT_PROP);
        config.setLanguage(Config.getCurrentLanguage());
        config.enableContacts();
        config.enableVoicePower(Config.SHOW_VOL);
        if (Config.PLAY_START_SOUND) {
            config.enableBeginSoundEffect(R.raw.bdspeech_recognition_start);
        }
        if (Config.PLAY_END_SOUND) {
            config.enableEndSoundEffect(R.raw.bdspeech_speech_end);
        }
        config.setSampleRate(8000);
        int result = mASREngine.startVoiceRecognition(mListener, config);
        // A nonzero start code is reported through the callback as status -1, and the method also
        // returns false.
        if (result != 0) {
            vr.onReply("启动失败", -1);
        }
        return (result == 0);
    }
    /**
     * Always returns true, whatever the client does on stop.
     */
    public boolean onCancel() {
    	mASREngine.stopVoiceRecognition();
        return true;
    }
    public boolean onStopListening() {
        mASREngine.speakFinish();
        return true;
    }
    /**
     * Nothing is reported for null, non-List or empty input. The status sent depends on the shape
     * of the list, not on which status called this method.
     */
    private void updateRecognitionResult(Object object) {
        if (object == null) {
        } else {
            if (object instanceof List) {
                List results = (List) object;
                if (results.size() > 0) {
                    // A list of candidate lists joins the first candidate's word from each
                    // non-empty inner list, so [[a,b],[],[c]] gives "ac" with status 5.
                    if (results.get(0) instanceof List) {
                        List<List<Candidate>> sentences = (List<List<Candidate>>) object;
                        StringBuffer buffer = new StringBuffer();
                        for (List<Candidate> candidates : sentences) {
                            if (candidates == null || candidates.size() <= 0) {
                                continue;
                            }
                            Candidate candidate = candidates.get(0);
                            buffer.append(candidate.getWord());
                        }
                        vr.onReply(buffer.toString(), 5);
                    } else {
                        // Otherwise only the first element's toString is reported, with status 10.
                        vr.onReply(results.get(0).toString(), 10);
                    }
                }
            }
        }
    }
}
