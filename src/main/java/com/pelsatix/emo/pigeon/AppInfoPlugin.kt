/*
 * Bridges Flutter to Android host services. When attached to an engine, one instance registers
 * itself as the handler for four Pigeon host APIs and creates two Flutter-side proxies that push
 * results back asynchronously. Most host methods delegate synchronously to static utilities for
 * device data, encryption, the key-value store and the room and user singletons. initAPPInfo is
 * the startup entry: it sets up SDKs and adds two more plugins to the engine, then reads a device
 * id asynchronously, and only a non-empty id leads to the OAID fetch, further SDK setup and the
 * Flutter success callback. The current Activity is tracked through the ActivityAware callbacks so
 * window flags can be changed.
 */
package com.pelsatix.emo.pigeon

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.PreLoginListener
import cn.v6.gift.giftutils.GiftJsonParser
import cn.v6.giftbox.bean.RoomBusinessInfoManager
import cn.v6.giftbox.event.GiftBoxMessageEvent
import cn.v6.suer.ads.manager.AdSystem
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.bean.RoomInfoBean
import cn.v6.v6library.bean.SoundUser
import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.image.V6ImageLoader
import cn.v6.v6library.jscommand.JsCommandGenerator
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.routertab.RouterTabGenerator
import cn.v6.v6library.socket.common.SocketUtil
import cn.v6.v6library.utils.AppDeveloperUtils
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LocalKVDataStore
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils
import cn.v6.v6library.utils.device.MdidManager
import cn.v6.v6library.utils.sdkInfo.LDSdkInfo

import com.common.bus.V6RxBus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ishumei.smantifraud.SmAntiFraud
import com.pelsatix.emo.ModeApplication
import com.pelsatix.emo.update.FileProviderUpdate

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.net.URLEncoder

/**
 * onMethodCall answers every plain MethodChannel call with notImplemented; all real traffic goes
 * through the Pigeon interfaces.
 */
class AppInfoPlugin: FlutterPlugin, MethodChannel.MethodCallHandler, AppInfoPigeon.HostAppInfo,
    EnvironmentPigeon.EnvironmentHost, UserInfoPigeon.HostInfoApi , AuthorizedLoginPigeon.AuthorizedLoginHost,
    ActivityAware {

    /**
     * Proxy for calling into Flutter. It is null until onAttachedToEngine, and every use goes
     * through ?., so callbacks made before attach are silently dropped.
     */
    var flutterAppInfo: AppInfoPigeon.FlutterAppInfo? = null

    /**
     * Kept so initAPPInfo can reach the Flutter engine and add plugins to it.
     */
    var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    /**
     * Proxy used to deliver login pre-check and auth results, since those host methods return
     * nothing.
     */
    var jAuthorizedLoginFlutterApi: AuthorizedLoginPigeon.JAuthorizedLoginFlutterApi? = null

    /**
     * Passed into the anti-fraud SDK options in initAPPInfo.
     */
    companion object {
        private const val shumeiAccessKey =
            "MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjIwNzI5MDMwMDUzWhcNNDIwNzI0MDMwMDUzWjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCJCfxxk0EGpwFkTP0CRwsDMU40uBUcJ7Ou/4qXjdksVQ0IjVYQH/mqESGnJ/zp6uUvPw05CTgpT8BhbuXW/ToqzYOgzJK5krhdHBl0WGBbVPGZV2SmhqqHQ07w++pjmoIQtDd6RWqUQcYb4jp7m4nWRmNlRGEO0LrTXFTKxjCOcbLHqEcjRvGI4mA/nBt1cMBaKDE/WqbB23P0Ae5vRdPF3bIVzxgutCMSPCkdEh/gk9mILHx/y3DYAb9+9ObLV2kkZ+iuVkx5VnqFqzf55SAN26pSnQ82fmq2IvhQ29bBe0schVnxxiG/urrNtkClq2cB2g3T6gstoWUsguL+9NwPAgMBAAGjUDBOMB0GA1UdDgQWBBQTXcnSFaXN+AAEXKgazPjLC+HyKjAfBgNVHSMEGDAWgBQTXcnSFaXN+AAEXKgazPjLC+HyKjAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQBCiRRjX/zLv7Of/aTGVlwSXUk71U3h/SXO81f7KaIpbbQ/HjBmtBxkcsBrpb5ht7M+Rp/+01RPrxAkkKFEQhlBdEn6/Hos9q+qNbgskw0a9CrMU132s+u71VTJNSjn65tqWYbHA60EsUT5tmqY6r1+l8O1Rbxxi/hLBBQhzATuHRl45tCbw8TgZKW/dFUt8iCEFHO9/6LF3LZZrE3Ro47xDESPBw6FJuvi56xPMFokDuseltrTCZ8voFUNeHVxJMsdLa8SwjCGRcncTE43fJX+ILCT2kE4RFuxn1f/2aNtftw0sWbORbQIRX6B/8yzF66SPhnHeuuoBDRgqhjyCINj"
        private const val shumeiAppId = "default"
        private const val shumeiOrganization = "YOUR_SHUMEI_ORGANIZATION"
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = flutterPluginBinding
        AppInfoPigeon.HostAppInfo.setup(flutterPluginBinding.binaryMessenger, this)
        UserInfoPigeon.HostInfoApi.setup(flutterPluginBinding.binaryMessenger, this)
        flutterAppInfo = AppInfoPigeon.FlutterAppInfo(flutterPluginBinding.binaryMessenger)
        //环境配置信息
        EnvironmentPigeon.EnvironmentHost.setup(pluginBinding?.binaryMessenger, this)

        AuthorizedLoginPigeon.AuthorizedLoginHost.setup(flutterPluginBinding.binaryMessenger, this)
        jAuthorizedLoginFlutterApi = AuthorizedLoginPigeon.JAuthorizedLoginFlutterApi(flutterPluginBinding.binaryMessenger)
    }

    /**
     * Passing null unregisters each host handler; the two Flutter proxies and pluginBinding stay
     * assigned.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        AppInfoPigeon.HostAppInfo.setup(binding.binaryMessenger, null)
        UserInfoPigeon.HostInfoApi.setup(binding.binaryMessenger,null)
        EnvironmentPigeon.EnvironmentHost.setup(binding.binaryMessenger, null)
        AuthorizedLoginPigeon.AuthorizedLoginHost.setup(binding.binaryMessenger, null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * A configuration change detaches and then reattaches, so activity always points at the newest
     * window.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    override fun getAppInfo(): String {
        return AppInfoUtils.getAppInfo()
    }

    /**
     * The "illegal_user" value from AppInfoUtils yields an empty string rather than an encrypted
     * sentinel.
     */
    override fun getEncryptAppInfo(): String {
        if("illegal_user" == AppInfoUtils.getAppInfo())return ""
        return SocketUtil.encryptContent(AppInfoUtils.getAppInfo())
    }

    override fun getIC(): String {
        if("illegal_user" == AppInfoUtils.getAppInfo())return ""
        return AppInfoUtils.getAppInfo()
    }

    override fun getIdfa(): String {
        return "" //安卓没有idfa
    }

    override fun getBrand(): String {
        return AppInfoUtils.getDeviceBrand()
    }

    override fun getChannel(): String {
        return AppInfoUtils.getChannel()
    }

    override fun getSrcUserAgent(): String {
        return AppInfoUtils.getSrcUserAgent()
    }

    override fun getRealUUId(): String {
        return AppInfoUtils.getRealUUId()
    }

    /**
     * The one-argument URLEncoder.encode uses the platform default charset, UTF-8 on Android, and
     * form encoding, e.g. "a b&c" becomes "a+b%26c".
     */
    override fun getEncodedStr(unEncodedStr: String): String {
        return URLEncoder.encode(unEncodedStr)
    }

    override fun initAPPInfo() {
        //初始化mac地址
        AppInfoUtils.setMACI()
        //需在主进程中进行初始化，以防止应用在其他进程被意外初始化
        val curProcessName = getCurProcessName(ContextHolder.getContext())
        // The main process is named after the package, while secondary processes carry a suffix
        // such as "pkg:remote". They skip this block, and so does a null name returned by
        // getCurProcessName.
        if (ContextHolder.getContext().packageName == curProcessName) {
            //数美反欺诈SDK
            val option = SmAntiFraud.SmOption()
            option.organization = shumeiOrganization
            option.publicKey = shumeiAccessKey
            option.appId = shumeiAppId
            // Excludes the "apps" collection category from the anti-fraud SDK.
            option.setNotCollect(setOf("apps"))//项目不采集应用列表
            LogUtils.d(
                "SMID",
                "smid=初始化状态" + SmAntiFraud.create(
                    ContextHolder.getContext(),
                    option
                )
            )
            LocalKVDataStore.put("IsShowAlertForHall", true)
        }
        //图片加载框架
        V6ImageLoader.getInstance().initFresco(ContextHolder.getContext())
        //广告系统初始化
        if (!AdSystem.isHasInit()) {
            AdSystem.init()
        }
        //宝箱直播间原生配置
        val flutterEngine = pluginBinding?.flutterEngine
        flutterEngine?.plugins?.add(FlutterPigeonPlugin())//大厅原生接口
        flutterEngine?.plugins?.add(RoomPopSystemPlugin())

        //读取UUID再进行配置相关操作
        readUUID()
    }

    /**
     * Does nothing when no activity is attached.
     */
    override fun enableFlagSecureOn() {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // 为当前窗口设置FLAG_SECURE，启用截屏保护
    }

    override fun enableFlagSecureOFF() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        // 清除当前窗口的FLAG_SECURE，关闭截屏保护
    }

    override fun initGiftConfigInfo() {
        //礼物配置拉取
        GiftJsonParser.getInstance().refresh()
    }

    override fun toInitGetUA() {
        //oaid获取及存储
        val ldSdkInfo = LDSdkInfo()
        // The result arrives asynchronously. Only a non-empty OAID overwrites the stored value, so
        // an empty result keeps whatever getNewOAID returned before.
        ldSdkInfo.setListener(object : LDSdkInfo.OnGetOAIDListener {
            override fun onSuccess(newOaid: String) {
                if (newOaid != "") {
                    // 保存新OAID
                    LocalKVDataStore.put("emo_oaid_new", newOaid)
                    LogUtils.d("LDSDKOAID", "appInfo=LDSDKOAID$newOaid")
                }
            }
        })
        ldSdkInfo.getNewOAID()
    }

    /**
     * Assumes the Application is a ModeApplication, since the cast is unchecked. Flutter is then
     * notified with an ignored reply.
     */
    override fun initSDK() {//初始化部分SDK
        (ContextHolder.getApplication() as ModeApplication).initQDAS()

        flutterAppInfo?.initSdkInfoSuccess { }
    }

    override fun openFile(path: String?){
        LogUtils.e("openFile","-------1："+path)
        // The action is replaced by ACTION_VIEW on the next line; the APK mime type and NEW_TASK
        // flag let it start from the application context path.
        val intent = Intent(Intent.ACTION_INSTALL_PACKAGE)
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Hands the intent, mime type and file to FileProviderUpdate to attach the file data
        // before the activity is started.
        FileProviderUpdate.setIntentDataAndType(
            ContextHolder.getMainActivity(),
            intent, "application/vnd.android.package-archive", File(path),false
        )
        ContextHolder.getMainActivity().startActivity(intent)
        LogUtils.e("openFile","-------2:"+path)
    }

    /**
     * Differs from the public initAPPInfo: it is reached only from readUUID's success branch,
     * after a device id exists.
     */
    private fun initAppInfo(){//SDK初始化
        //广告系统初始化
        AdSystem.getInstance().initData()

        RouterTabGenerator.getInstance().generatorRouterTab()
        JsCommandGenerator.getInstance().generatorJsCommand()
        //极光一键登录初始化
        JVerificationInterface.init(ContextHolder.getContext()){ code, message ->
            LogUtils.e("initSucc","-------2:"+message)
        }
    }

    /**
     * Scans the running processes for the one whose pid matches this process and returns its name,
     * or null when none matches.
     */
    private fun getCurProcessName(context: Context): String? {
        val pid = Process.myPid()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }

    private fun readUUID(){//获取设备标识
        val mdidManager = MdidManager()
        // TextUtils.isEmpty treats null and "" alike, so both report initAPPInfoErrors and skip
        // all further setup.
        mdidManager.getDeviceId(ContextHolder.getContext(),
            object : MdidManager.onDeviceIdUpdateListener {
                override fun onUpdateUUid(uuid: String) {
                    if (TextUtils.isEmpty(uuid)) {
                        flutterAppInfo?.initAPPInfoErrors { }
                    } else {
                        //获取OAID
                        toGetOaId()
                        //一些SDK初始化
                        initAppInfo()
                        //通知Flutter端初始化成功
                        flutterAppInfo?.initAPPInfoSuccess { }
                    }
                }
            })
    }

    /**
     * Stays empty until toGetOaId's subscription emits. getOaId called earlier encrypts an empty
     * string.
     */
    var mOaid:String = ""
    private fun toGetOaId(){//获取OAID
        // The error handler keeps a failed fetch from crashing the stream; mOaid then keeps its
        // previous value.
        AppInfoUtils.getOAID().subscribe(
            { oaid ->
                mOaid = oaid
                LogUtils.dToFile("TAG","getOaid = $oaid")
            },
            { throwable ->
                throwable.printStackTrace()
                LogUtils.eToFile("TAG","getOaid error")
            }
        )
    }

    //获取加密格式的Oaid
    override fun getOaId(): String {
        return SocketUtil.encryptContent(mOaid)
    }

    override fun getNewOAID(): String {
        // Reads the value stored by toInitGetUA, falling back to "" when nothing was saved.
        val newOAId = LocalKVDataStore.get("emo_oaid_new","")
        return newOAId.toString()
    }

    override fun getFlag(): String {
        val currentTimeMillis = System.currentTimeMillis().toString()
        // Plain concatenation without separators, e.g. UUID "ab", channel "x" and time 1700 give
        // "ab3x1700" followed by the fixed suffix.
        return AppInfoUtils.getUUID() +
            "3" +
            AppInfoUtils.getChannel() +
            currentTimeMillis+
            "YOUR_FLAG_SECRET"
    }

    //获取加密格式的AndroidId
    override fun getAndroidId(): String {
        return SocketUtil.encryptContent(AppInfoUtils.getAndroidId())
    }

    override fun getEnvironment(environment: EnvironmentPigeon.Environment): Boolean {
        // envType 1 selects development, and any other value selects production. UrlStrs.setUrlStr
        // runs only after the switch, and the method always returns true.
        if(environment.envType.toInt()==1){//开发环境
            AppDeveloperUtils.setAppDev()
        }else{//生产环境
            AppDeveloperUtils.setAppOnLine()
        }
        UrlStrs.setUrlStr()
        return true
    }

    override fun getM2(): String {
        // The stored value, or "" when the key is absent.
        return LocalKVDataStore.get("emo_m2","").toString()
    }

    //用户信息单例
    override fun updateUserInfo(userData: String?) {
        // The parsed bean, which may be null, replaces the user singleton outright.
        var userInfoBean: UserInfoBean? = JsonParseUtils.json2Obj(userData, UserInfoBean::class.java)
        UserInfoUtils.setUserInfoBean(userInfoBean)
    }

    //用户信息单例
    override fun updateEncpass(encpass: String?) {
        Provider.writeEncpass(encpass)
    }

    //房间信息单例
    override fun updateRoomInfo(roomInfo: String?) {
        var roomInfoBean: RoomInfoBean? = JsonParseUtils.json2Obj(roomInfo, RoomInfoBean::class.java)

        RoomBusinessInfoManager.setRoomInfo(roomInfoBean)
    }

    /**
     * Resets the room singletons. The sound list is null-checked, but the radio user list is
     * assumed non-null.
     */
    override fun onDestory() {
        RoomBusinessInfoManager.setSelectGiftInfo(null)
        RoomBusinessInfoManager.getSoundList()?.clear()
        RoomBusinessInfoManager.setRoomInfo(null)
        RoomBusinessInfoManager.getRadioUserList().clear()
    }

    override fun getGiftBeanById(giftId: String?): String {
        // Gson serializes a missing gift (null) as the string "null".
        return Gson().toJson(GiftJsonParser.getInstance().getGiftBeanById(giftId))
    }

    override fun updateRoomMaiXuListInfo(maiXuInfo: String) {
        LogUtils.e("updateRoomMaiXuListInfo---1",maiXuInfo)
        var soundUserList: List<SoundUser> = JsonParseUtils.json2List(maiXuInfo, object : TypeToken<List<SoundUser?>?>() {}.type)
        LogUtils.e("updateRoomMaiXuListInfo---1",soundUserList.toString())
        //麦序列表
        RoomBusinessInfoManager.getSoundList()?.clear()
        RoomBusinessInfoManager.getSoundList()?.addAll(soundUserList)
        //发送麦序更新事件
        V6RxBus.postEvent(GiftBoxMessageEvent("updateRoomMaiXuListInfo", maiXuInfo))
    }

    override fun getJAuthorizedLoginInfo() {
        // If one-tap verification is unavailable, Flutter immediately gets phone "" with type "0".
        if (!JVerificationInterface.checkVerifyEnable(ContextHolder.getContext())) {
            var jAuthorizedLoginInfo = AuthorizedLoginPigeon.JAuthorizedLoginInfo()
            jAuthorizedLoginInfo.setPhone("")
            jAuthorizedLoginInfo.setType("0")
            jAuthorizedLoginFlutterApi?.getJAuthorizedLoginInfo(jAuthorizedLoginInfo){}
            return
        }
        // Times out after 5000 ms. Only code 7000 with non-null operator and number reaches
        // Flutter; other results are just logged.
        JVerificationInterface.preLogin(ContextHolder.getContext(), 5000, object : PreLoginListener() {
            override fun onResult(code: Int, content: String?, operator: String?, secuityNum: String?) {
                if(code == 7000 && secuityNum != null && operator != null ){//打码后的号码
                    var jAuthorizedLoginInfo = AuthorizedLoginPigeon.JAuthorizedLoginInfo()
                    jAuthorizedLoginInfo.setPhone(secuityNum)
                    // "CM" maps to "1", "CU" to "2", and any other operator to "3".
                    jAuthorizedLoginInfo.setType(if (operator == "CM") "1" else if (operator == "CU") "2" else "3")
                    jAuthorizedLoginFlutterApi?.getJAuthorizedLoginInfo(jAuthorizedLoginInfo){}
                }
                LogUtils.e("updateRoomMaiXuListInfo---1","[$code]message=$content,secuityNum=$secuityNum,operator=$operator")
            }
        })
    }

    override fun requestJAuthorizedLogin() {
        // Unlike getJAuthorizedLoginInfo, this returns without calling back into Flutter when
        // verification is unavailable.
        if (!JVerificationInterface.checkVerifyEnable(ContextHolder.getContext())) {
            return
        }
        // Times out after 3000 ms. Code 6000 forwards content as the login code; every other code
        // triggers the failure callback.
        JVerificationInterface.loginAuth(ContextHolder.getContext(), 3000) { code, content, operator ->
            if (code == 6000) {
                jAuthorizedLoginFlutterApi?.getJAuthorizedLoginCode(content) {}
            } else {
                jAuthorizedLoginFlutterApi?.getJAuthorizedLoginCodeFailure{}
            }
            // 成功时content为登录token，不写入日志
            val logMessage = if (code == 6000) "***" else content
            Log.d("213321321", "[$code]message=$logMessage, operator=$operator")
        }
    }

    /**
     * Empty, so Flutter receives no callback for this request.
     */
    override fun requestWwAuthorizedLogin() {
    }

    /**
     * Set and cleared only by the ActivityAware callbacks; null when the plugin has no activity.
     */
    private var activity: Activity? = null
}
