/*
 * Builds the make-order request from RechargeParams and a gate type, then sends it through a
 * string-converting Retrofit service. The service call runs on the io scheduler and is returned as
 * an Observable that the caller must subscribe to. Results are reported by posting the shared
 * orderStatusBean to V6RxBus through postRechargeResult, which handleThrowError calls after
 * marking a failure. makeOrder sets isFromRoom, which later decides whether postRechargeResult
 * records the order id.
 */
package cn.v6.recharge

import android.content.Context
import cn.v6.recharge.api.MakeOrderApi
import cn.v6.recharge.bean.OrderStatusBean
import cn.v6.recharge.bean.RechargeParams
import cn.v6.v6library.constants.UrlStrs
import cn.v6.v6library.net.RetrofitUtils
import cn.v6.v6library.net.ServerException
import cn.v6.v6library.provider.Provider
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils
import com.common.bus.V6RxBus
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * 充值管理：生成订单，并通过 V6RxBus 发送支付结果
 *
 * makeOrder 返回 Observable，由调用方订阅获取生成订单的结果
 */
open class RechargeManager {

    private var hasRegistLifecycleListener = false

    /**
     * Written by makeOrder and read by postRechargeResult, so makeOrder must run first for it to
     * reflect the current order.
     */
    protected var isFromRoom = false

    /**
     * Holds the order id of the last successful recharge that was made from a room.
     */
    protected var mLastOrderId = ""

    /**
     * A single instance is reused for every result, so any field not set by the current call keeps
     * its earlier value.
     */
    protected val orderStatusBean = OrderStatusBean()

    protected val compositeDisposable = CompositeDisposable()

    companion object {
        const val TAG = "V6RechargeTag"
    }

    fun makeOrder(params: RechargeParams,gateType: String)
    : Observable<String> {
        // A ruid of "123" gives true; a null or empty ruid gives false.
        this.isFromRoom = !params.ruid.isNullOrEmpty()
        val map: Map<String, String> = generateMakeOrderParams(params,gateType)
        map.forEach {
            // 不把登录凭证写入日志
            val value = if (it.key == "encpass") "***" else it.value
            LogUtils.wToFile(TAG, "生成订单  key == " + it.key + " + value == " + value)
        }
        LogUtils.wToFile(TAG, "makeOrder 是不是从房间充值的 isFromRoom == $isFromRoom")
        val makeOrderApi =
            RetrofitUtils.getAsyncRetrofit(RetrofitUtils.RetrofitConverter.STRING, UrlStrs.URL_MOBILE)
                .create(MakeOrderApi::class.java)
        // Only the subscription thread is set here; the thread that receives results is left to
        // the caller.
        return makeOrderApi.makeOrder(map)
            .subscribeOn(Schedulers.io())
    }

    private fun generateMakeOrderParams(rechargeParams:RechargeParams,gateType:String)
    : Map<String, String> {
        val params = HashMap<String, String>()
        // isSixZhuan selects which endpoint script the server runs.
        params["padapi"] =
            if (rechargeParams.isSixZhuan) "coop-mobile-payClientMakeOrderForLove.php" else "coop-mobile-payClientMakeOrder.php"
        params["gatetype"] = gateType
        params["money"] = rechargeParams.money
        params["ovalue"] = rechargeParams.ovalue
        params["uid"] = UserInfoUtils.getLoginUID()
        params["encpass"] = Provider.readEncpass()
        // The optional fields are added only when non-null, so an empty string is still sent as a
        // key.
        rechargeParams.tno?.let {
            params["tno"] = it
        }
        rechargeParams.ruid?.let {
            params["ruid"] = it
        }
        rechargeParams.pxuid?.let {
            params["pxuid"] = it
        }
        rechargeParams.otherUid?.let {
            params["otheruid"] = it
        }
        return params
    }


    /**
     * 获取最终结果，发送事件
     */
    fun postRechargeResult() {
        LogUtils.wToFile(TAG, "rechargeUsecase 执行postRechargeResult 将支付结果发送 isFromRoom == $isFromRoom  orderStatusBean == $orderStatusBean")
        // Both a flag of "1" and a room origin are required before the order id is remembered.
        if ("1" == orderStatusBean.flag && isFromRoom) {
            mLastOrderId = orderStatusBean.orderId
            LogUtils.wToFile(TAG, "mLastOrderId 赋值-------+$mLastOrderId")
        }
        V6RxBus.postEvent(orderStatusBean)
    }

    /**
     * 异常处理，统一发送结果事件
     */
    protected fun handleThrowError(throwable: Throwable) {
        // Only a ServerException supplies an error code; other throwables leave serverFlag
        // untouched.
        if (throwable is ServerException) {
            orderStatusBean.serverFlag = throwable.errorCode
        }
        orderStatusBean.content = throwable.message
        // A flag of "-1" marks the failure before the same bean is posted.
        orderStatusBean.flag = "-1"
        LogUtils.wToFile(TAG, "RechargeUsecase 执行了 handleThrowError  orderStatusBean == $orderStatusBean")
        postRechargeResult()
    }

    private fun registLifecycleListener(context: Context) {
    }

    /**
     * An open hook that does nothing in this class.
     */
    open fun onLifecylceDestroy() {}

    /**
     * Subclasses override this to run the payment flow.
     */
    open fun recharge(context: Context, rechargeParams: RechargeParams) {
        registLifecycleListener(context)
    }


}
