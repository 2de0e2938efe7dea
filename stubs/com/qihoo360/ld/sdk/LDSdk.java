/*
 * Stand-in for the Qihoo 360 LD SDK (com.qihoo360.ld.sdk.LDSdk), a device-identifier service:
 * after init it answers the OAID, here a name-based UUID of the device's ANDROID_ID ("" before
 * init or on a device without one), always on the main thread.
 */
package com.qihoo360.ld.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class LDSdk {

    public interface OAIDCallback {
        void onOAID(String oaid);
    }

    private static Context context;
    private static LDConfig config;

    public static void init(Context context, LDConfig config) {
        LDSdk.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        LDSdk.config = config;
    }

    public static void getOAID(OAIDCallback callback) {
        String oaid = "";
        if (context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null && !androidId.isEmpty()) {
                oaid = UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
            }
        }
        if (config != null && config.log) {
            Log.d("LDSdk", "oaid=" + oaid);
        }
        final String result = oaid;
        new Handler(Looper.getMainLooper()).post(() -> callback.onOAID(result));
    }
}
