/*
 * Starts Alipay or applets payments when Flutter asks for them over Pigeon, and reports the
 * outcome back to Flutter as a toast. The path is indirect: Alipay's reply reaches this plugin as
 * an AliPayAppletsRespEvent on V6RxBus. It is turned into the shared orderStatusBean and posted
 * again on the bus as an OrderStatusBean, which the second subscription forwards to Flutter. Both
 * bus subscriptions exist only between onAttachedToEngine and onDetachedFromEngine, so results
 * that arrive outside that window are not shown.
 */
package com.pelsatix.emo.pigeon

import android.content.Context
import android.content.Intent
import android.net.Uri

import cn.v6.recharge.V6RechargeManager
import cn.v6.recharge.api.OrderStatusApi
import cn.v6.recharge.bean.AliPayAppletsRespEvent
import cn.v6.recharge.bean.OrderStatusBean
import cn.v6.recharge.bean.RechargeParams
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.net.ServerException
import cn.v6.v6library.utils.LogUtils

import com.chinaums.pppay.unify.UnifyPayPlugin
import com.chinaums.pppay.unify.UnifyPayRequest
import com.common.bus.V6RxBus
import com.pelsatix.emo.R

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * 支付插件
 */
class PayPlugin: FlutterPlugin, MethodChannel.MethodCallHandler, PayMethodPigeon.HostPayMethodApi {

  /**
   * Holds the order-status query subscription made in queryRechargeResult.
   */
  protected val compositeDisposable = CompositeDisposable()

  /*获取订单的Disposable*/
  private var getOrderStatusDisposable: Disposable? = null
  /**
   * One instance is reused for every outcome: each branch overwrites flag and content and then
   * posts this same object, so every event carries the latest values.
   */
  private val orderStatusBean = OrderStatusBean()

  private var mLastOrderId: String= ""

  /**
   * Flag values written into orderStatusBean.flag as strings, e.g. RESULT_TYPE_FAILED becomes
   * "-1".
   */
  companion object {
    private const val TAG = "PayPlugin"
    const val RESULT_TYPE_SUCCEED = 0//支付成功
    const val RESULT_TYPE_FAILED = -1//支付失败
    const val RESULT_TYPE_CANCEL = -2//取消支付
  }


  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // Registers this object as the handler for Flutter-to-host Pigeon calls.
    PayMethodPigeon.HostPayMethodApi.setup(flutterPluginBinding.binaryMessenger, this);

    // Host-to-Flutter API, used only to show the toast for each posted result.
    val flutterApi = PayMethodPigeon.FlutterPayMethodApi(flutterPluginBinding.binaryMessenger);
    // Subscriptions are registered under TAG so onDetachedFromEngine can drop them together;
    // Alipay replies are handled on the main thread.
    V6RxBus.toObservable(TAG, AliPayAppletsRespEvent::class.java)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        LogUtils.eToFile("AliPayAppletsRespActivity", "aliApplets received${it.intent}")
        dealAliAppletsRechargeResult(it.intent)
      }

    // Receives the beans sent by postRechargeResult and shows their content as a toast.
    V6RxBus.toObservable(TAG, OrderStatusBean::class.java)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        // The empty callback discards Flutter's reply.
        flutterApi.showToast(it.content){}
      }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Passing null unregisters the Pigeon handler; clearing by TAG removes both bus subscriptions
    // made at attach time.
    PayMethodPigeon.HostPayMethodApi.setup(binding.binaryMessenger, null);
    V6RxBus.clearObservableByHolderId(TAG)
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    // Calls come in through Pigeon, so the plain method channel answers every call as not
    // implemented.
    result.notImplemented()
  }

  /**
   * Always returns "" at once: a null payData starts nothing and posts no result, and any real
   * outcome arrives later through the bus.
   */
  override fun useAliAppletsPay(payData: String?): String {
    if(payData != null){
      val context = ContextHolder.getMainActivity()
      useAliAppletsPay(context, payData)
    }
    return ""
  }

  /**
   * Returns "" at once; this class does not report the outcome of this payment.
   */
  override fun useAppletsPay(money: String, coin: String, orderId: String):String {
    LogUtils.e(TAG, "money  == $money"+"---orderId"+orderId)
    useAppletsPay(ContextHolder.getMainActivity(), money, coin, orderId)
    return ""
  }

  /**
   * A missing Alipay client is reported right away as a failure; otherwise the request goes to
   * UnifyPay and the reply returns as an AliPayAppletsRespEvent.
   */
  private fun useAliAppletsPay(context: Context, payData: String) {
    val isAliPayInstalled = isAliPayInstalled(context)
    if (!isAliPayInstalled) {
      orderStatusBean.flag = RESULT_TYPE_FAILED.toString()
      orderStatusBean.content = "支付客户端未安装"
      LogUtils.e(TAG, "payData  == 支付客户端未安装")
      postRechargeResult()
      return
    }

    try {
      val unifyPayPlugin: UnifyPayPlugin = UnifyPayPlugin.getInstance(context);
      val unifyPayRequest: UnifyPayRequest =  UnifyPayRequest()
      unifyPayRequest.payChannel = "04"
      unifyPayRequest.payData = payData
      LogUtils.e(TAG, "useBankPay  == ${unifyPayRequest.payData}")
      unifyPayPlugin.sendPayRequest(unifyPayRequest)
    } catch (e: Exception) {
      // A thrown exception is only logged: no result is posted, so Flutter gets no toast.
      LogUtils.eToFile(TAG, "useBankPay error == ${e.message}")
    }
  }

  private fun useAppletsPay(context: Context, money: String, coin: String, orderId: String) {
    // A new V6RechargeManager is built for each call, and nothing from it is kept here.
    V6RechargeManager().useAppletsPay(context, RechargeParams(money = money, ovalue = coin, payType = 1), "{}", orderId)
  }

  private fun isAliPayInstalled(context: Context): Boolean {
    // Alipay counts as installed if any activity resolves a VIEW intent for this alipays URI;
    // resolveActivity returns null when none does.
    val uri = Uri.parse("alipays://platformapi/startApp")
    val intent = Intent(Intent.ACTION_VIEW, uri)
    return intent.resolveActivity(context.packageManager) != null
  }

  /**
   * Sends the shared bean to the bus, where the subscription made in onAttachedToEngine turns it
   * into a toast.
   */
  fun postRechargeResult() {
    LogUtils.wToFile(TAG,"rechargeUsecase 执行postRechargeResult 将支付结果发送 orderStatusBean == ${orderStatusBean}" )
    V6RxBus.postEvent(orderStatusBean)
  }


  /**
   * Reads errCode and errStr from the query of the intent's data URI. errStr is only logged. A
   * null intent, a null data URI, or an errCode with no branch below posts nothing. For example,
   * errCode=1000 sets flag "-1" with the user-cancelled text.
   */
  fun dealAliAppletsRechargeResult(intent: Intent?) {
    if (intent != null) {
      try {
        val data = intent.data
        if (data != null) {
          val errCode = data.getQueryParameter("errCode")
          val errStr = data.getQueryParameter("errStr")
          LogUtils.eToFile(TAG, "aliApplets received result errCode == $errCode ,errStr == $errStr")
          // A missing or empty errCode is treated as a failure.
          if (errCode.isNullOrEmpty()) {
            orderStatusBean.flag = RESULT_TYPE_FAILED.toString()
            orderStatusBean.content = "支付失败"
            postRechargeResult()
          } else {
            when (errCode) {
              "0000" -> {
                // Success sets the literal flag "1"; every other branch here sets "-1".
                orderStatusBean.flag = "1"
                orderStatusBean.content = "支付成功"
                postRechargeResult()
              }
              "1000" -> {
                orderStatusBean.flag = RESULT_TYPE_FAILED.toString()
                orderStatusBean.content = "用户取消支付"
                postRechargeResult()
              }
              "1001" -> {
                orderStatusBean.flag = RESULT_TYPE_FAILED.toString()
                orderStatusBean.content = "参数错误"
                postRechargeResult()
              }
              "1002" -> {
                orderStatusBean.flag = RESULT_TYPE_FAILED.toString()
                orderStatusBean.content = "网络连接错误"
                postRechargeResult()
              }
              "1003" -> {
                orderStatusBean.flag = RESULT_TYPE_FAILED.toString()
                orderStatusBean.content = "支付客户端未安装"
                postRechargeResult()
              }
              "2001" -> {
                orderStatusBean.flag = RESULT_TYPE_FAILED.toString()
                orderStatusBean.content = "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态"
                postRechargeResult()
              }
              "2002" -> {
                orderStatusBean.flag = RESULT_TYPE_FAILED.toString()
                orderStatusBean.content = "订单号重复"
                postRechargeResult()
              }
              "2003" -> {
                orderStatusBean.flag = RESULT_TYPE_FAILED.toString()
                orderStatusBean.content = "订单支付失败"
                postRechargeResult()
              }
              "9999" -> {
                orderStatusBean.flag = RESULT_TYPE_FAILED.toString()
                orderStatusBean.content = "其他支付错误"
                postRechargeResult()
              }
            }
          }
        }
      } catch (e: Exception) {
        // This also covers getQueryParameter throwing on an opaque URI; the exception message
        // becomes the posted content.
        e.printStackTrace()
        orderStatusBean.flag = RESULT_TYPE_FAILED.toString()
        orderStatusBean.content = e.message
        postRechargeResult()
      }
    }
  }


  /**
   * A null or empty id returns without a query. The success callback ignores the emitted bean and
   * posts orderStatusBean unchanged, while the error callback overwrites only its content.
   */
  private fun queryRechargeResult(orderId: String?) {
    if (orderId.isNullOrEmpty()) {
      return
    }
    getOrderStatusDisposable = getOrderStatus(orderId)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe({
        postRechargeResult()
      }, {
        orderStatusBean.content = it.message
        postRechargeResult()
      })
    // Added to compositeDisposable so the subscription is tracked.
    getOrderStatusDisposable?.let {
      compositeDisposable.add(it)
    }
  }

  /**
   * Sends the id as the orderid field of the request and maps the string response to a new
   * OrderStatusBean that carries only the flag.
   */
  private fun getOrderStatus(orderId: String): Observable<OrderStatusBean> {
    val map: MutableMap<String, String> = HashMap()
    map["orderid"] = orderId
    LogUtils.wToFile(TAG,  "V6RechargeUseCase 执行秀场查询订单状态-------------------- getOrderStatus  orderId ==${orderId}")

    return RetrofitUtils.getAsyncRetrofit(RetrofitUtils.RetrofitConverter.STRING, UrlStrs.URL_MOBILE)
      .create(OrderStatusApi::class.java)
      .getOrderStatus(map)
      .map { json: String ->
        LogUtils.wToFile(TAG,  "秀场获取查询的订单信息  json == $json" )
        // The literal body "fail" becomes ServerException "1006" with the network-error text.
        if ("fail" == json) {
          throw ServerException(
            "1006",
            ContextHolder.getContext()
              .getString(R.string.tip_network_error_title)
          )
        }

        // optString gives "" when flag is absent; a body that is not JSON becomes ServerException
        // "1007".
        try {
          val jsonObject = JSONObject(json)
          val statusBean = OrderStatusBean()
          val flag = jsonObject.optString("flag")
          LogUtils.dToFile(TAG, "秀场获取查询的订单 flag = $flag")
          statusBean.flag = flag
          statusBean
        } catch (e: JSONException) {
          e.printStackTrace()
          throw ServerException(
            "1007",
            ContextHolder.getContext()
              .getString(R.string.tip_json_parse_error_title)
          )
        }
      }
      .retryWhen { throwableObservable ->
        throwableObservable.flatMap<Any>(object : Function<Throwable, ObservableSource<*>?> {
          // The counter lives in the function object that each retryWhen call creates, so it
          // counts errors for one subscription.
          private var mRetryCount = 0
          override fun apply(throwable: Throwable): ObservableSource<*>? {
            mRetryCount++
            val code = if (throwable is ServerException) {
              throwable.getErrorCode()
            } else {
              ""
            }
            LogUtils.wToFile(TAG,"V6RechargeUseCase getOrderStatus 重试第 ${mRetryCount}次")
            //错误码为-1或-2时每隔3秒重试，最多重试2次
            return if (("-1" == code || "-2" == code) && mRetryCount <= 2) {
              Observable.timer(3, TimeUnit.SECONDS)
            } else {
              Observable.error<Any>(throwable)
            }
          }
        })
      }
      .subscribeOn(Schedulers.io())
  }
}
