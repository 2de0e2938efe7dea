/*
 * Sets up app-wide services. attachBaseContext installs multidex, fills ContextHolder and hooks ad
 * lifecycle tracking. onCreate then initializes MMKV and the LD and QH statistics SDKs with an app
 * key and the current channel. It also installs a handler for push-notification clicks.
 */
package com.pelsatix.emo

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.multidex.MultiDex

import cn.v6.suer.ads.manager.AdSystem
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.LocalKVDataStore
import cn.v6.v6library.utils.LogUtils

import com.qihoo.sdk.report.QHConfig
import com.qihoo.sdk.report.QHStatAgent
import com.qihoo360.ld.sdk.LDConfig
import com.qihoo360.ld.sdk.LDSdk
import com.tencent.mmkv.MMKV

import io.rong.push.platform.PushAdapter

class ModeApplication : Application() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        LogUtils.e("ModeApplication", "attachBaseContext")
        // MultiDex is installed before ContextHolder and AdSystem are used, so their classes can
        // load from secondary dex files.
        MultiDex.install(base)
        ContextHolder.initial(base)
        ContextHolder.setApplication(this)
        //注册Activity监听生命周期
        AdSystem.registerActivityLifeCycle(ContextHolder.getApplication())
    }
    /**
     * Replaced in onCreate by a config that carries the app key and has logging enabled.
     */
    var qhldConfig: LDConfig = LDConfig() //为LD SDK构建初始化参数
    override fun onCreate() {
        super.onCreate()
        // 初始化 MMKV
        initMMKV()

        qhldConfig =
            LDConfig().setAppkey("YOUR_QDAS_APP_KEY").enableLog() //设置appkey并开启日志
        LDSdk.init(this, qhldConfig) //初始化SDK
        QHConfig.setAppkey(this, "YOUR_QDAS_APP_KEY")
        var channelName = AppInfoUtils.getCurrentChannel()
        QHStatAgent.setChannel(this, channelName)
        // A push click opens MainActivity, and the handler returns true. FLAG_ACTIVITY_NEW_TASK is
        // required because the start comes from the application, not from an activity.
        PushAdapter.setHandler { pushType, context, obj ->
            //处理 push 推送点击事件
            val intent = Intent(ContextHolder.getContext(), MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            true
        }

    }
    /**
     * Turns on QH debug mode, logging, error capture and activity registration. It also saves the
     * agent's M2 value under emo_m2 in LocalKVDataStore.
     */
    fun initQDAS(){
        QHConfig.setDebugMode(this, true)
        QHStatAgent.init(this)
        QHStatAgent.setLoggingEnabled(true)//调试打印日志
        QHStatAgent.onError(this)//开启异常捕捉
        QHStatAgent.openActivityDurationTrack(this, false)
        QHStatAgent.setTags(ContextHolder.getContext(), "QDAS")
        LocalKVDataStore.put("emo_m2", QHStatAgent.getM2(ContextHolder.getContext()))
        QHStatAgent.registerActivity(this)
    }

    private fun initMMKV() {
        MMKV.initialize(this)
    }
}
