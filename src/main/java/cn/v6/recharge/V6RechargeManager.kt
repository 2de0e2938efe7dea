/*
 * Drives one recharge from order creation to a posted result: it creates an order, picks a payment
 * route from the order reply, hands off to a WeChat mini program or to the UnifyPay plugin for
 * Alipay, and reports the outcome through the shared orderStatusBean and postRechargeResult. A
 * WeChat payment result comes back as a WXPayResultEvent on V6RxBus, not as a return value, so the
 * bus listener must be registered before the first payment is launched. A success event starts a
 * server order-status query, which retries on some error codes before the coin balances are copied
 * into the result. Every subscription goes into compositeDisposable, and the listener flag is
 * cleared on lifecycle destroy so that the next recharge registers again.
 */
package cn.v6.recharge

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import cn.v6.recharge.api.OrderStatusApi
import cn.v6.recharge.bean.OrderBean
import cn.v6.recharge.bean.OrderStatusBean
import cn.v6.recharge.bean.RechargeParams
import cn.v6.recharge.bean.WXPayResultEvent
import cn.v6.v6library.CommonStrs
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.net.ServerException
import cn.v6.v6library.packageconfig.PackageConfigUtils
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.utils.AppInfoUtils
import cn.v6.v6library.utils.JsonParseUtils
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils

import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.common.bus.V6RxBus
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class V6RechargeManager : RechargeManager() {

    companion object {
        private const val TAG_PAY = "V6RechargeTag"

        //交易成功
        private const val RESULT_SUCCESS = "9000"

        //交易已取消
        private const val RESULT_CANCEL = "6001"

        //交易已完成，请勿重复支付
        private const val RESULT_REPEAT = "5000"
    }

    /**
     * Keeps recharge from subscribing to the bus more than once; a second subscription would
     * handle and post each WeChat result twice.
     */
    private var hasRegistListener = false

    //微信支付结果类型
    private val RESULT_TYPE_CANCEL = -2    //支付已取消
    /**
     * These codes are compared with WXPayResultEvent.resultCode; cancel and failure are posted at
     * once, and only success leads to an order-status query.
     */
    private val RESULT_TYPE_FAILED = -1     //支付失败
    private var RESULT_TYPE_SUCCEED = 0    //支付成功

    /**
     * Holds the latest order-status query; it is also added to compositeDisposable, which is what
     * ends it with the rest.
     */
    private var getOrderStatusDisposable: Disposable? = null
    private var manualGetOrderStatusDisposable: Disposable? = null

    /**
     * Set from each order reply, so it always names the most recently created order.
     */
    private var orderId: String? = null


    override fun recharge(context: Context, rechargeParams: RechargeParams) {
        super.recharge(context, rechargeParams)
        LogUtils.wToFile(TAG_PAY, "V6RechargeUseCase  调用充值接口recharge ")
        // Registration comes before the order is made, so the listener is in place before any
        // payment app can return a result.
        if (!hasRegistListener) {
            hasRegistListener = true
            registWxPayResultListener(context)
            LogUtils.wToFile(TAG_PAY, "V6RechargeUseCase 注册监听")
        }
        // payType 1 takes its gateway type from the package config; every other payType keeps the
        // default value.
        var gatatype = "alipaylessnew"
        if (rechargeParams.payType == 1) {
            gatatype = PackageConfigUtils.getGatatypeOnWeixin()
        }

        // A manual status query still running from an earlier order is ended before a new order
        // starts.
        if ((manualGetOrderStatusDisposable?.isDisposed == false)) {
            LogUtils.d(TAG_PAY, "manualGetOrderStatusDisposable dispose")
            manualGetOrderStatusDisposable?.dispose()
        }

        // The map step runs on whatever thread makeOrder emits on; only the subscriber is moved to
        // the main thread, where the payment apps are launched.
        val disposable = makeOrder(rechargeParams, gatatype)
                .map {
                    LogUtils.wToFile(TAG_PAY, "V6RechargeUseCase 秀场生成订单--- json == $it")
                    // The literal reply "fail" becomes error 1006 with the network-error text,
                    // before any JSON parsing.
                    if ("fail" == it) {
                        throw ServerException("1006", ContextHolder.getContext().getString(R.string.tip_network_error_title))
                    }
                    // Only a JSONException is turned into error 1007; a ServerException thrown
                    // inside the try is not caught and keeps its own flag and content.
                    try {
                        val json = JSONObject(it)
                        val flag = json.getString("flag")
                        // Any flag other than "1" fails the order, with that flag as the error
                        // code and content as the message.
                        if ("1" != flag) {
                            throw ServerException(flag, json.optString("content"))
                        } else {
                            val orderBean = OrderBean()
                            val content = json.getJSONObject("content")
                            // msg is a string holding JSON; useBankPay is true only when msg
                            // parses as an object whose tranno equals "QR001008", and any
                            // non-object msg gives false.
                            val msg = content.optString("msg")
                            // msg中的tranno字段为QR001008时走银联支付
                            orderBean.useBankPay = if (JsonParseUtils.isJsonObject(msg))
                                JSONObject(msg).optString("tranno") == "QR001008"
                            else false
                            orderBean.msg = msg
                            orderBean.key = json.optString("key")
                            orderBean.orderid = content.optString("orderid")
                            return@map orderBean
                        }
                    } catch (e: JSONException) {
                        throw ServerException("1007", ContextHolder.getContext().getString(R.string.tip_json_parse_error_title))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // When useBankPay is false, or payType is neither 1 nor 2, nothing is launched
                    // and no result is posted from here.
                    LogUtils.d(TAG_PAY, "useBankPay : ${it.useBankPay}")
                    orderId = it.orderid
                    if (it.useBankPay) {
                        if (1 == rechargeParams.payType) {
                            // This call depends on msg being a JSON object, which useBankPay being
                            // true already ensures, so the path builder can parse it.
                            useAppletsPay(context, rechargeParams, it.msg, it.orderid)
                        } else if (2 == rechargeParams.payType) {
                            useAliAppletsPay(context, it.msg)
                        }
                    }
                }, { handleThrowError(it) })
        compositeDisposable.add(disposable)
    }


    /**
     * 通过银联统一支付插件使用支付宝小程序支付
     * @param context
     * @param payData
     */
    private fun useAliAppletsPay(context: Context, payData: String) {
        // A missing Alipay client is reported at once as flag "-1" and the plugin is never called.
        val aliPayInstalled = isAliPayInstalled(context)
        if (!aliPayInstalled) {
            orderStatusBean.flag = "-1"
            orderStatusBean.content = "支付客户端未安装"
            postRechargeResult()
            return
        }
        // Plugin errors are only logged, so in that case no result is posted.
        try {
            val unifyPayPlugin = UnifyPayPlugin.getInstance(context)
            val unifyPayRequest = UnifyPayRequest()
            unifyPayRequest.payChannel = "04"
            unifyPayRequest.payData = payData
            unifyPayPlugin.sendPayRequest(unifyPayRequest)
        } catch (e: Exception) {
            LogUtils.eToFile(TAG_PAY, "useBankPay error == ${e.message}")
        }
    }

    /**
     * 检查支付宝客户端是否被安装
     * @param context
     * @return true：安装；false：未安装
     */
    private fun isAliPayInstalled(context: Context): Boolean {
        // The check asks the package manager whether any activity handles the alipays scheme;
        // resolveActivity returns null when none does.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(context.packageManager)
        return componentName != null
    }

    /**
     * 使用微信小程序支付
     * @param context
     * @param rechargeParams
     * @param msg
     * @param orderId
     */
    fun useAppletsPay(context: Context, rechargeParams: RechargeParams, msg: String, orderId: String) {
        LogUtils.wToFile(TAG_PAY, "useAppletsPay  ---- rechargeParams = $rechargeParams")
        // The API object is built on each call with the app's WeChat id; this method only launches
        // the mini program, and its result comes back later as a bus event.
        val weixinApi = WXAPIFactory.createWXAPI(context, CommonStrs.WEI_XIN_APP_ID)
        val request = WXLaunchMiniProgram.Req()
        request.userName = "gh_placeholder"
        request.path = generateAppletsPayPath(rechargeParams, msg, orderId)
        // 路径中的登录凭证不写入日志
        LogUtils.wToFile(TAG_PAY, "req.path = " + request.path.substringBefore("&encpass="))
        request.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
        // The release mini program type is requested.
        weixinApi.sendReq(request)
    }

    /**
     * 生成微信小程序path路径
     * @param rechargeParams
     * @param msg  msg字段是json生成的字符串，需要解码
     * @return
     */
    private fun generateAppletsPayPath(rechargeParams: RechargeParams, msg: String, orderId: String): String {
        // The path is a mini program page followed by a query string; values are appended as they
        // are, without URL encoding.
        val stringBuilder = StringBuilder()
        stringBuilder.append("pages/apppay/apppay")
        // When no user info is present, the safe calls append the text "null" for uid, rid, alias
        // and logiuid.
        val userInfoBean = UserInfoUtils.getUserInfoBean()
        stringBuilder.append("?ovalue=")
        stringBuilder.append(rechargeParams.ovalue)
        stringBuilder.append("&orderid=")
        stringBuilder.append(orderId)
        stringBuilder.append("&payRMB=")
        stringBuilder.append(rechargeParams.money)
        stringBuilder.append("&uid=")
        stringBuilder.append(userInfoBean?.id)
        stringBuilder.append("&rid=")
        stringBuilder.append(userInfoBean?.rid)
        stringBuilder.append("&alias=")
        stringBuilder.append(userInfoBean?.alias)
        stringBuilder.append("&pxuid=")
        stringBuilder.append(rechargeParams.pxuid)
        stringBuilder.append("&otherUid=")
        stringBuilder.append(rechargeParams.otherUid)
        stringBuilder.append("&logiuid=")
        stringBuilder.append(userInfoBean?.id)
        stringBuilder.append("&encpass=")
        stringBuilder.append(Provider.readEncpass())
        stringBuilder.append("&fromapp=")
        stringBuilder.append(AppInfoUtils.getAppName(ContextHolder.getContext()))
        // Each key of the msg object is appended after the fixed parameters, so for example msg
        // {"a":"1"} adds "&a=1"; a msg that is not a JSON object throws JSONException here.
        val jsonObject = JSONObject(msg)
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            stringBuilder.append("&$key=")
            stringBuilder.append(jsonObject.optString(key))
        }
        return stringBuilder.toString()
    }

    /**
     * 注册微信支付结果监听
     */
    private fun registWxPayResultListener(context: Context) {
        // The subscription is added to compositeDisposable, so it lasts until that container is
        // cleared.
        val disposable = V6RxBus.toObservable("", WXPayResultEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    LogUtils.wToFile(TAG_PAY, "V6RechargeUseCase 收到微信回调 wxPayResultEvent == $it")
                    // Cancel and failure store their code as the flag, for example -2 becomes
                    // "-2", and post without querying the server.
                    if (it.resultCode == RESULT_TYPE_CANCEL) {
                        orderStatusBean.flag = RESULT_TYPE_CANCEL.toString()
                        orderStatusBean.content = "取消支付"
                        postRechargeResult()
                    } else if (it.resultCode == RESULT_TYPE_FAILED) {
                        orderStatusBean.flag = RESULT_TYPE_FAILED.toString()
                        orderStatusBean.content = "支付失败"
                        postRechargeResult()
                    } else if (it.resultCode == RESULT_TYPE_SUCCEED) {
                        // Success sets flag "1" first; the query that follows only adds coin
                        // fields, or replaces the flag with "-1" if it fails.
                        orderStatusBean.flag = "1"
                        orderStatusBean.content = "支付成功"

                        //查询订单结果
                        orderStatusBean.orderId = it.requestId
                        // The order id comes from the event's requestId, not from the orderId
                        // field set when the order was made.
                        queryRechargeResult(it.requestId)
                    }
                }
        compositeDisposable.add(disposable)

    }

    /**
     * 查询充值结果
     */
    private fun queryRechargeResult(orderId: String?) {
        // A null or empty id returns without posting anything, so such a success event produces no
        // result.
        if (orderId.isNullOrEmpty()) {
            return
        }
        getOrderStatusDisposable = getOrderStatus(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the three coin fields are copied; the flag and content set by the
                    // success event stay as they are.
                    orderStatusBean.sixCoin = it.sixCoin
                    orderStatusBean.zuan6 = it.zuan6
                    orderStatusBean.shengCoin = it.shengCoin
                    postRechargeResult()
                }, {
                    // Errors that survive the retries are posted as flag "-1" with the exception
                    // message as content.
                    orderStatusBean.flag = "-1"
                    orderStatusBean.content = it.message
                    postRechargeResult()
                })
        compositeDisposable.add(getOrderStatusDisposable!!)
    }

    /**
     * 查询订单状态
     * @param orderId
     * @return
     */
    private fun getOrderStatus(orderId: String): Observable<OrderStatusBean> {
        val map = HashMap<String, String>()
        map["padapi"] = "coop-mobile-payOrderstatusV2.php"
        map["uid"] = UserInfoUtils.getLoginUID()
        map["encpass"] = Provider.readEncpass()
        map["orderid"] = orderId

        LogUtils.wToFile(TAG_PAY, "V6RechargeUseCase 执行秀场查询订单状态-------------------- getOrderStatus  orderId ==" + orderId)
        // The request is built on the io scheduler, through subscribeOn below, and its response is
        // read as a plain string.
        return RetrofitUtils.getAsyncRetrofit(RetrofitUtils.RetrofitConverter.STRING, UrlStrs.URL_MOBILE)
                .create(OrderStatusApi::class.java)
                .getOrderStatus(map)
                .map {
                    LogUtils.wToFile(TAG_PAY, "秀场获取查询的订单信息  json == $it")
                    if ("fail" == it) {
                        throw ServerException("1006", ContextHolder.getContext().getString(R.string.tip_network_error_title))
                    }
                    try {
                        val json = JSONObject(it)
                        val orderStatusBean = OrderStatusBean()
                        // optString is used first so that flag and content can be logged even when
                        // content is not an object.
                        val flag = json.optString("flag")
                        val content = json.optString("content")
                        val key = json.optString("key")
                        LogUtils.dToFile(TAG_PAY, "秀场获取查询的订单 flag = $flag, content = $content")
                        if ("1" != flag) {
                            throw ServerException(flag, content)
                        }
                        // Reached only when the flag is "1"; if content is not a JSON object,
                        // getJSONObject throws and the reply becomes error 1007.
                        val contentJSONObject = json.getJSONObject("content")
                        // The server keys map as coin6 to sixCoin, shcoin to shengCoin and sixcoin
                        // to zuan6.
                        orderStatusBean.sixCoin = contentJSONObject.optString("coin6")
                        orderStatusBean.shengCoin = contentJSONObject.optString("shcoin")
                        orderStatusBean.zuan6 = contentJSONObject.optString("sixcoin")
                        val userInfoBean = UserInfoUtils.getUserInfoBean()
                        // The cached user's coin is updated only when a non-empty sixCoin came
                        // back and user info exists.
                        if (!TextUtils.isEmpty(orderStatusBean.sixCoin) && userInfoBean != null) {
                            userInfoBean.coin = orderStatusBean.sixCoin
                        }
                        orderStatusBean.flag = flag
                        orderStatusBean.key = key
                        return@map orderStatusBean
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        throw ServerException("1007", ContextHolder.getContext().getString(R.string.tip_json_parse_error_title))
                    }
                }
                .retryWhen { throwableObservable ->
                    throwableObservable.flatMap<Any>(object : Function<Throwable, ObservableSource<*>> {
                        // The counter lives in this Function object, created once per subscription
                        // to the chain, so each query starts counting from zero.
                        private var mRetryCount = 0

                        @Throws(Exception::class)
                        override fun apply(throwable: Throwable): ObservableSource<*> {
                            mRetryCount++
                            var errorCode = ""
                            if (throwable is ServerException) {
                                errorCode = throwable.errorCode
                            }
                            LogUtils.wToFile(TAG_PAY, "V6RechargeUseCase getOrderStatus 重试第 " + mRetryCount + "次")
                            // Only codes "-1" and "-2" are retried, each after three seconds, and
                            // at most twice: the first error sets the count to 1 and waits, the
                            // second sets it to 2 and waits, and the third sets it to 3 and fails,
                            // so the server is asked at most three times.
                            if ((errorCode == "-1" || errorCode == "-2") && mRetryCount <= 2) {
                                return Observable.timer(3, TimeUnit.SECONDS)
                            }
                            // Any other error code, including the local codes 1006 and 1007, ends
                            // the stream at once with the original throwable.
                            return Observable.error<Any>(throwable)
                        }
                    })
                }
                .subscribeOn(Schedulers.io())
    }

    override fun onLifecylceDestroy() {
        super.onLifecylceDestroy()
        // Clearing the flag lets the next recharge subscribe to the bus again after destroy.
        hasRegistListener = false
    }

    /**
     * 停止查询充值结果
     */
    fun stopQueryRechargeResult() {
        // Only a query that is still active is disposed; a null or already disposed one is left
        // alone.
        if (manualGetOrderStatusDisposable?.isDisposed == false) {
            manualGetOrderStatusDisposable?.dispose()
        }
    }
}
