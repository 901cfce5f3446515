// Stand-in for the Baidu speech SDK's settings (com.baidu.voicerecognition.android.VoiceRecognitionConfig):
// the client stand-in records nothing, so the settings are taken and dropped.
package com.baidu.voicerecognition.android;

public class VoiceRecognitionConfig {
    public void setProp(int prop) {
    }

    public void setLanguage(String language) {
    }

    public void enableContacts() {
    }

    public void enableVoicePower(boolean voicePower) {
    }

    public void enableBeginSoundEffect(int rawId) {
    }

    public void enableEndSoundEffect(int rawId) {
    }

    public void setSampleRate(int sampleRate) {
    }
}
