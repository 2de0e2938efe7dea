package cn.v6.giftbox.utils;

import android.os.SystemClock;

import cn.v6.giftbox.bean.WantGift;

/**
 * The gift the box holds for (continuous) sending, and the guard against a send tapped again
 * before the previous one went out.
 */
public class MultiGiftSecnCheckUtils {

    /**
     * Taps closer together than this count as one send.
     */
    private static final long MULTI_SEND_INTERVAL = 500;

    /**
     * The selected or wanted gift; null when none is selected or the box was dismissed.
     */
    public static WantGift selectedGift;

    private static long lastSendTime = -MULTI_SEND_INTERVAL;

    /**
     * @return true when a send went out less than MULTI_SEND_INTERVAL ago, so this tap is dropped
     */
    public static synchronized boolean checkIsMultiSend() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastSendTime < MULTI_SEND_INTERVAL) {
            return true;
        }
        lastSendTime = now;
        return false;
    }
}
