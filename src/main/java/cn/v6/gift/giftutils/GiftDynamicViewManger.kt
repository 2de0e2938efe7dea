/*
 * Turns gift socket messages into animation jobs that observers play one at a time.
 * registerDynamicGift listens on TcpPipeBus for typeIds 201 and 201001. A 201 message is parsed by
 * process_201 into a GiftBean, matched to a configured Gift in doCallBack, and posted on V6RxBus
 * as a Gift and a StaticGift. The second subscription takes Gift events from V6RxBus into
 * DynamicGIftQueue. getDynamicGift and notifyCurrentAnimFinish share the queue's running flag, so
 * one bean at a time goes to the LiveData for its type; some players must call
 * notifyCurrentAnimFinish to start the next.
 */
package cn.v6.gift.giftutils

import android.os.Build

import androidx.lifecycle.MutableLiveData

import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.GiftBean
import cn.v6.gift.bean.GiftDynamicBean
import cn.v6.gift.bean.StaticGift
import cn.v6.gift.bean.UpdateCoinWealthBean
import cn.v6.gift.bean.VapInfo
import cn.v6.gift.event.UpdateCoinNum
import cn.v6.gift.manager.GiftVoiceManager
import cn.v6.gift.processor.DynamicGIftQueue
import cn.v6.sixroom.video.special.utils.ConfigModelWrap
import cn.v6.v6library.socket.TcpPipeBus
import cn.v6.v6library.socket.common.RemoteMsgReceiver
import cn.v6.v6library.utils.LogUtils
import cn.v6.v6library.utils.UserInfoUtils

import com.common.bus.V6RxBus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GiftDynamicViewManger {
    private var TAG = "GiftDynamicViewManger"
    private val giftQueue = DynamicGIftQueue()
    /**
     * One LiveData per player; dispatchLiveData picks by type: 8 svga, 7 lottery, 3 h5, 1 pose, 9
     * mp4, 10 vap, 11 vapx.
     */
    val lotteryData = MutableLiveData<GiftDynamicBean?>()
    val svgaData = MutableLiveData<GiftDynamicBean>()
    val h5Data = MutableLiveData<GiftDynamicBean>()
    val poseData = MutableLiveData<GiftDynamicBean>()
    /**
     * While true, incoming Gift events are dropped, not queued, so they are not played after
     * resuming.
     */
    private var isSuspend = false
    /**
     * Captured in doOnSubscribe so unRegisterDynamicGift can dispose the socket stream; the
     * V6RxBus subscription is released by holder id TAG instead.
     */
    private var socketDisposable: Disposable? = null
    /**
     * Gets false when getDynamicGift finds nothing running and the queue empty.
     */
    val durationData = MutableLiveData<Boolean>()
    val mp4Data = MutableLiveData<GiftDynamicBean>()
    val vapData = MutableLiveData<GiftDynamicBean>()
    val vapxData = MutableLiveData<GiftDynamicBean>()
    private var giftVoiceManager: GiftVoiceManager = GiftVoiceManager()

    fun unRegisterDynamicGift() {
        socketDisposable?.dispose()
        V6RxBus.clearObservableByHolderId(TAG)
    }
    fun registerDynamicGift() {
        LogUtils.d("DynamicGift","receice gift event+122311")

        // Socket messages are handled on the main thread.
        TcpPipeBus.getInstance()
            .filterObservable(listOf(201, 201001))
            .doOnSubscribe { disposable ->
                socketDisposable = disposable
            }
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { remoteMsgReceiver ->
                processSocketResponse(remoteMsgReceiver)
            }

        // Gift events are handled on a computation thread, while notifyCurrentAnimFinish polls
        // from an io thread, which is why getDynamicGift is synchronized.
        V6RxBus.toObservable(TAG, Gift::class.java).observeOn(Schedulers.computation())
            .subscribe {
                LogUtils.d("DynamicGift","receice gift event")

                // With gift effects switched off, gifts are discarded before reaching the queue.
                if(!GiftEffectsSwitch.isGiftEffectsSwitchOpen()) return@subscribe

                if(!isSuspend){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // On API 24 and above, a gift whose dynamicPriority is Integer.MAX_VALUE-1
                        // is never queued; below API 24 this check is not made.
                        if (it.dynamicPriority != Integer.MAX_VALUE-1) {
                            giftQueue.proccedGift(it)
                            // Only starts playback when idle; otherwise the gift waits until
                            // notifyCurrentAnimFinish polls it.
                            if(!giftQueue.isAnimRuning()){
                                getDynamicGift()
                            }
                        }
                    }else{
                        giftQueue.proccedGift(it)
                        if(!giftQueue.isAnimRuning()){
                            getDynamicGift()
                        }
                    }
                }
            }
    }
    /**
     * @param remoteMsgReceiver 实体对象
     */
    private fun processSocketResponse(remoteMsgReceiver: RemoteMsgReceiver?) {
        // A null message or typeId 0 is ignored.
        if (remoteMsgReceiver == null || remoteMsgReceiver.typeId == 0) {
            return
        }
        LogUtils.d(TAG,"registerReceive:" + remoteMsgReceiver.typeId)
        when (remoteMsgReceiver.typeId) {
            201 -> {
                val msg = remoteMsgReceiver.msg
                // Any parse error is caught here, so a malformed 201 is dropped instead of
                // escaping into the subscriber.
                try {
                    LogUtils.d(TAG,"201 is coming")
                    process_201(JSONObject(msg),201)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            201001 -> {
                //更新金币和贡献值
                val remoteContentValue =
                    remoteMsgReceiver.getRemoteContentValue(
                        UpdateCoinWealthBean::class.java
                    ) ?: return
                val coin = remoteContentValue.coin
                val wealth = remoteContentValue.wealth
                // Updates the cached user info first, then tells listeners the new values through
                // UpdateCoinNum.
                UserInfoUtils.getUserInfoBean()?.coin = coin
                UserInfoUtils.getUserInfoBean()?.wealth = wealth

                //post event
                V6RxBus.postEvent(UpdateCoinNum(coin, wealth))
            }
        }
    }

    /**
     * Keys read with getX are required and throw JSONException when missing: tm, fid, frid, from,
     * to, coin6Rank, content, item, num, msg, and tid and trid unless item is 430. Keys read with
     * optX default to an empty string or 0.
     */
    @Throws(JSONException::class)
    fun process_201(contentJson: JSONObject, typeID: Int) {
        LogUtils.d(TAG,"201 is process")

        LogUtils.iToFile("giftSocket", contentJson.toString())
        val systemGiftMes = GiftBean()
        systemGiftMes.typeId = typeID
        systemGiftMes.tm = (contentJson.getLong("tm"))
        systemGiftMes.fid = (contentJson.getInt("fid"))
        systemGiftMes.frid = (contentJson.getInt("frid"))
        systemGiftMes.from = (contentJson.getString("from"))
        systemGiftMes.to = (contentJson.getString("to"))
        systemGiftMes.coin6Rank = (contentJson.getString("coin6Rank"))
        systemGiftMes.fb = (contentJson.optString("fb"))
        systemGiftMes.propType = (contentJson.optString("propType"))
        systemGiftMes.bgPic = (contentJson.optString("bgPic"))
        systemGiftMes.propMsg = (contentJson.optString("propMsg"))
        systemGiftMes.byName = (contentJson.optString("byName"))
        systemGiftMes.toName = (contentJson.optString("toName"))
        systemGiftMes.toPic = (contentJson.optString("toPic"))
        systemGiftMes.byPic = (contentJson.optString("byPic"))
        systemGiftMes.isShowGiver = (contentJson.optString("isShowGiver"))
        systemGiftMes.router = (contentJson.optString("router"))
        systemGiftMes.routerName = (contentJson.optString("routerName"))
        systemGiftMes.isSpecialNum = (contentJson.optInt("isSpecialNum"))
        // A missing vapInfo gives an empty string, for which Gson returns null, so vapInfo can be
        // null.
        var vapInfoString = contentJson.optString("vapInfo")
        val vapInfo = Gson().fromJson<List<VapInfo>>(
            vapInfoString,
            object : TypeToken<List<VapInfo>>() {}.type
        )
        systemGiftMes.vapInfo = (vapInfo)

        val content = contentJson.getJSONObject("content")
        var item = content.getInt("item")
        systemGiftMes.item = (item)
        systemGiftMes.num = (content.getInt("num"))
        // For item 430, tid and trid are not read and are set to 0, so such messages need no
        // recipient ids.
        if (item == 430) {
            systemGiftMes.tid = (0)
            systemGiftMes.trid = (0)
        } else {
            systemGiftMes.tid = (contentJson.getInt("tid"))
            systemGiftMes.trid = (contentJson.getInt("trid"))
        }
        systemGiftMes.msg = (content.getString("msg"))
        systemGiftMes.groupnum = (content.optInt("groupnum"))
        systemGiftMes.effect = (content.optInt("effect"))
        // Only the exact string "1" marks the gift as continuous.
        systemGiftMes.isContinuous = ("1" == content.optString("isContinue"))

        if (content.has("showItem")) {
            systemGiftMes.showItem = (content.getString("showItem"))
        }
        // The continuation id comes from keep.tmp_id; without keep it keeps the bean's default.
        val keep = content.optJSONObject("keep")
        if (keep != null) {
            systemGiftMes.countinueId = (keep.optLong("tmp_id"))
        }
        systemGiftMes.isInventory = (content.optInt("isInventory"))
        systemGiftMes.giftCoin = content.optString("giftCoin")
        var prop = ArrayList<String>()
        // Without a prop array the result is an empty list. Each entry is stored through
        // optString, so non-string entries become their string form.
        val propArray: JSONArray? = contentJson.optJSONArray("prop")
        propArray?.also {
            val len = it.length()
            if (len > 0) {
                var i = 0
                do {
                    val value = it.optString(i)
                    prop.add(value)
                    i++
                } while (i < len)
            }
        }
        systemGiftMes.prop = prop
        LogUtils.d(TAG,"201 is process sucessed")

        doCallBack(systemGiftMes)
    }


    private fun doCallBack(systemGiftMes: GiftBean?) {
        LogUtils.d(TAG,"201 is process docallback")
        if (systemGiftMes == null) {
            LogUtils.d(TAG,"201 is process isNull")
            return
        }
        var gift: Gift? = null
        // these gifts are not looked up in the gift config
        val isSpecialGift = (systemGiftMes.item == 7570
                || systemGiftMes.item == 7569
                || systemGiftMes.item == 8667)
        if (isSpecialGift) {
            gift = Gift()
            LogUtils.d(TAG,"201 is process giftItemBean$gift")
            LogUtils.d(TAG,"201 is process giftItemBean")
        } else {
            // An item not in the gift config gives null, and the message is dropped.
            gift = findGiftBean(systemGiftMes)
            LogUtils.d(TAG,"201 is process giftItemBean is$gift")
            LogUtils.d(TAG,"201 is process giftItemBean is")
            if (gift == null) {
                LogUtils.d(TAG,"201 is process giftItemBean is Null")
                return
            }
        }
        LogUtils.d(TAG,"201 is process docallback1")
        // Copies the socket fields onto the Gift taken from the config, so per-message values
        // replace config values.
        gift.typeId = (systemGiftMes.typeId)
        gift.fid = (systemGiftMes.fid)
        gift.frid = (systemGiftMes.frid)
        gift.from = (systemGiftMes.from)
        gift.item = (systemGiftMes.item)
        gift.msg = (systemGiftMes.msg)
        gift.groupnum = (systemGiftMes.groupnum)
        gift.effect = (systemGiftMes.effect)
        gift.isContinuous = (systemGiftMes.isContinuous)
        gift.countinueId = (systemGiftMes.countinueId)
        gift.isInventory = (systemGiftMes.isInventory)
        gift.num = (systemGiftMes.num)
        gift.tid = (systemGiftMes.tid)
        gift.to = (systemGiftMes.to)
        gift.trid = (systemGiftMes.trid)
        gift.coin6Rank = (systemGiftMes.coin6Rank)
        gift.tm = (systemGiftMes.tm)
        gift.showItem = (systemGiftMes.showItem)
        gift.toPic = (systemGiftMes.toPic)
        gift.byPic = (systemGiftMes.byPic)
        gift.byPic = (systemGiftMes.byPic)
        gift.isShowGiver = (systemGiftMes.isShowGiver)
        gift.giftCoin = (systemGiftMes.giftCoin)
        gift.isSpecialNum = (systemGiftMes.isSpecialNum)
        gift.vapInfo = (systemGiftMes.vapInfo)
        LogUtils.d(TAG,"201 is process docallback2")

        // Only config gifts go through handleLogic, which is where events are posted.
        if (!isSpecialGift) {
            gift = handleLogic(systemGiftMes, gift)
        }
        LogUtils.iToFile("giftConfig", "礼物公聊控制字段: giftmsg_roommsg ="
                + gift.getGiftRoomMsgState())
        LogUtils.iToFile("giftConfig", "礼物横条控制字段: giftmsg_float = "
                + gift.getGiftFloatState())
        LogUtils.iToFile("giftConfig", "礼物摆造型控制字段: giftmsg_shape = "
                + gift.getGiftShapeState())
        LogUtils.iToFile("giftConfig", "送礼人信息显示控制字段: giftmsg_shape = "
                + gift.getIsShowGiver())
    }
    private fun handleLogic(systemGiftMes: GiftBean, giftItemBean: Gift): Gift {
        try {
            giftItemBean.bgPic = (systemGiftMes.bgPic)
            giftItemBean.byName = (systemGiftMes.byName)
            giftItemBean.propMsg = (systemGiftMes.propMsg)
            giftItemBean.propType = (systemGiftMes.propType)
            giftItemBean.setToName(systemGiftMes.toName)
            // With fid 0 nothing is posted. Otherwise the Gift is posted on V6RxBus, the bus and
            // event type this class queues from, and a StaticGift built by filter2Static follows
            // it.
            if (0 != systemGiftMes.fid) {
                LogUtils.iToFile(
                    "giftSocket",
                    String.format(
                        "with config: %s info: %s",
                        GiftJsonParser.getInstance().version,
                        giftItemBean.log()
                    )
                )
                V6RxBus.postEvent(giftItemBean)
                val staticGift: StaticGift = GiftHelper.filter2Static(giftItemBean)
                V6RxBus.postEvent(staticGift)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return giftItemBean
    }

    private fun findGiftBean(systemGiftMes: GiftBean): Gift? {
        LogUtils.d(TAG,"praser giftbean$systemGiftMes")

        LogUtils.d(TAG,"praser giftbean" + GiftJsonParser.getInstance().getGiftBeanById(systemGiftMes.getItem().toString()))
        return GiftJsonParser.getInstance().getGiftBeanById(systemGiftMes.getItem().toString())
    }

    @Synchronized
    private fun getDynamicGift() {
        // Checked again under the lock, so two threads cannot both start an animation.
        if(!giftQueue.isAnimRuning()){
            var poll = giftQueue.poll()
            if (poll != null) {
                // The running flag is set before posting, so gifts arriving meanwhile stay queued.
                giftQueue.notifyIsAnimRun(true)
                dispatchLiveData(poll)
            }else{
                // An empty queue while idle is reported as false on durationData.
                durationData.postValue(false)
            }
        }
    }

    /**
     * Types other than these post nothing; those and the ones no player observes end at once, so
     * the running flag set in getDynamicGift is cleared and the queue goes on.
     */
    private fun dispatchLiveData(giftDynamicBean: GiftDynamicBean) {
        LogUtils.d("DynamicGift","dispatchLiveData")

        if ("8" == giftDynamicBean.type) {
            svgaData.postValue(giftDynamicBean)
        } else if ("7" == giftDynamicBean.type) {
            lotteryData.postValue(giftDynamicBean)
        } else if ("3" == giftDynamicBean.type) {
            h5Data.postValue(giftDynamicBean)
        } else if ("1" == giftDynamicBean.type) {
            poseData.postValue(giftDynamicBean)
        } else if ("9" == giftDynamicBean.type) {
            // The mp4 bean carries the current ConfigModelWrap config when it is posted.
            giftDynamicBean.configModel = ConfigModelWrap.getInstance().configModel
            mp4Data.postValue(giftDynamicBean)
        } else if ("10" == giftDynamicBean.type) {
            vapData.postValue(giftDynamicBean)
        } else if ("11" == giftDynamicBean.type) {
            vapxData.postValue(giftDynamicBean)
        }
        // For types 1, 9, 10 and 11 the flag stays set until a player calls
        // notifyCurrentAnimFinish; if nobody does, the queue stalls.
        if (giftDynamicBean.type !in listOf("1", "9", "10", "11")) notifyCurrentAnimFinish()
    }

    /**
     * Clears the running flag, then polls the next gift on an io thread. The observer ignores
     * every signal, and the source never completes.
     */
    fun notifyCurrentAnimFinish(){
        giftQueue.notifyIsAnimRun(false)
        LogUtils.d("DynamicGift","notifyCurrentAnimFinish")

        Observable.create<String> {
            LogUtils.d("DynamicGift","notifyCurrentAnimFinish getData")
            getDynamicGift()
            it.onNext("finish")
        }.subscribeOn(Schedulers.io())
                .subscribe(object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: String) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    /**
     * Empties pending gifts; it does not clear the running flag, so an animation in progress still
     * has to report that it finished.
     */
    fun cleanQueue(){
        giftQueue.clean()
    }

    /**
     * Only affects gifts that arrive later; gifts already queued still play.
     */
    fun susPend(isSuspend: Boolean) {
        this.isSuspend = isSuspend
    }

    fun addOtherMsgGift(gift: Gift?) {
    }


}
