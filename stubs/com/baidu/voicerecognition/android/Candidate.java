// Stand-in for the Baidu speech SDK's recognition candidate (com.baidu.voicerecognition.android.Candidate).
package com.baidu.voicerecognition.android;

public class Candidate {
    String word;

    public String getWord() {
        return word;
    }
}
