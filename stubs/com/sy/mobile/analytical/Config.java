// Stand-in for the Baidu speech sample's settings (com.sy.mobile.analytical.Config) that ApiSpeech
// reads: search property, Mandarin, volume shown, start and end sounds played.
package com.sy.mobile.analytical;

public class Config {
    public static int CURRENT_PROP = 20000;
    public static boolean SHOW_VOL = true;
    public static boolean PLAY_START_SOUND = true;
    public static boolean PLAY_END_SOUND = true;

    public static String getCurrentLanguage() {
        return "cmn-Hans-CN";
    }
}
