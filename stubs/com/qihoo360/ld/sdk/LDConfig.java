/*
 * Stand-in for the Qihoo 360 LD SDK's configuration (com.qihoo360.ld.sdk.LDConfig): holds the
 * app key and the log switch, nothing else.
 */
package com.qihoo360.ld.sdk;

public class LDConfig {
    String appkey;
    boolean log;

    public LDConfig setAppkey(String appkey) {
        this.appkey = appkey;
        return this;
    }

    public LDConfig enableLog() {
        this.log = true;
        return this;
    }
}
