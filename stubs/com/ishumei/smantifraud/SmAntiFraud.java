// Stand-in for the Shumei anti-fraud SDK (a device-risk service that can't be had here).
package com.ishumei.smantifraud;

import android.content.Context;
import android.provider.Settings;

import java.util.Set;
import java.util.UUID;

/**
 * create() takes the options and gives this device an id derived from its ANDROID_ID and the
 * organization; getDeviceId() is null until then, as the SDK has no id before it is created.
 */
public class SmAntiFraud {

    private static String deviceId;

    public static boolean create(Context context, SmOption option) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = UUID.nameUUIDFromBytes((option.getOrganization() + androidId).getBytes()).toString();
        return true;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static class SmOption {
        private String organization;
        private String publicKey;
        private String appId;
        private Set<String> notCollect;

        public String getOrganization() {
            return organization;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public String getPublicKey() {
            return publicKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }
    }
}
