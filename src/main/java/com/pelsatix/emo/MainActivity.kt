/*
 * Hosts the Flutter UI. On creation it stores itself in ContextHolder as the lifecycle owner and
 * the main activity. When the engine is configured, it registers custom instant-messaging message
 * classes with the RCIMFlutterWrapper singleton. It then adds three plugins before the default
 * engine configuration runs.
 */
package com.pelsatix.emo

import android.os.Bundle

import cn.v6.v6library.ContextHolder

import com.pelsatix.emo.message.CallStatusMessage
import com.pelsatix.emo.message.HeartbeatInviteMessage
import com.pelsatix.emo.message.HeartbeatStartMessage
import com.pelsatix.emo.message.InfoNtfMessage
import com.pelsatix.emo.message.InteractMessage
import com.pelsatix.emo.message.ShareRoomMessage
import com.pelsatix.emo.message.SysshowMessage
import com.pelsatix.emo.message.SystemCmdMessage
import com.pelsatix.emo.message.TeamLetterMessage
import com.pelsatix.emo.pigeon.AppInfoPlugin
import com.pelsatix.emo.pigeon.PayPlugin
import com.pelsatix.emo.report.QDASReportManager

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.rong.flutter.imlib.RCIMFlutterWrapper

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both are set after super.onCreate, so ContextHolder holds this activity from that point
        // on.
        ContextHolder.setLifecycleOwner(this)
        ContextHolder.setMainActivity(this)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Runs on each engine configuration, so the message types are registered every time an
        // engine is configured for this activity.
        initCustomIMMessage()
        flutterEngine.plugins.add(QDASReportManager());
        flutterEngine.plugins.add(AppInfoPlugin())
        flutterEngine.plugins.add(PayPlugin())
        super.configureFlutterEngine(flutterEngine)
    }

    /**
     * Registers nine message classes, one call each, on the same wrapper instance; the trailing
     * notes name what each carries.
     */
    fun initCustomIMMessage() {
        //注册消息
        RCIMFlutterWrapper.getInstance().registerMessage(SystemCmdMessage::class.java)//系统指令
        RCIMFlutterWrapper.getInstance().registerMessage(SysshowMessage::class.java)//系统展示消息
        RCIMFlutterWrapper.getInstance().registerMessage(InfoNtfMessage::class.java)//业务总线透传消息
        RCIMFlutterWrapper.getInstance().registerMessage(HeartbeatInviteMessage::class.java)//心动私聊消息
        RCIMFlutterWrapper.getInstance().registerMessage(HeartbeatStartMessage::class.java)//心动申请消息
        RCIMFlutterWrapper.getInstance().registerMessage(CallStatusMessage::class.java)//语音通话状态消息
        RCIMFlutterWrapper.getInstance().registerMessage(InteractMessage::class.java)//心动私聊互动消息
        RCIMFlutterWrapper.getInstance().registerMessage(TeamLetterMessage::class.java)//组队私聊消息
        RCIMFlutterWrapper.getInstance().registerMessage(ShareRoomMessage::class.java)//分享语音房私聊消息
    }


}
