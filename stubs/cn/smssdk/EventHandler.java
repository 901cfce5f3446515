package cn.smssdk;

/**
 * Stand-in for the SMS verification SDK's event callback (the real SDK cannot be had here).
 */
public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
