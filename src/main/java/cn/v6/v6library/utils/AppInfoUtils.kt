package cn.v6.v6library.utils

import android.os.Build
import android.provider.Settings
import android.webkit.WebSettings
import cn.v6.v6library.ContextHolder
import cn.v6.v6library.constants.UrlStrs
import com.qihoo360.ld.sdk.LDSdk
import io.reactivex.Observable
import org.json.JSONObject
import java.net.NetworkInterface
import java.util.UUID

/**
 * 设备与应用信息
 */
object AppInfoUtils {

    private const val KEY_UUID = "emo_uuid"

    private var mac = ""

    /**
     * The client info sent as "ic": version, channel, uuid and device, as JSON; "illegal_user" on a
     * device that has no id of its own.
     */
    fun getAppInfo(): String {
        if (getRealUUId().isEmpty()) return "illegal_user"
        val context = ContextHolder.getContext()
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return JSONObject()
            .put("av", version ?: "")
            .put("ch", getChannel())
            .put("uuid", getUUID())
            .put("brand", getDeviceBrand())
            .put("model", Build.MODEL)
            .put("osv", Build.VERSION.RELEASE)
            .toString()
    }

    fun getAndroidId(): String {
        return Settings.Secure.getString(ContextHolder.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun getAppName(context: android.content.Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    /**
     * The channel this package is published on (settings key app.channel).
     */
    fun getChannel(): String = UrlStrs.getSetting("app.channel") ?: ""

    /**
     * The channel reported to QDAS: the same published channel.
     */
    fun getCurrentChannel(): String = getChannel()

    fun getDeviceBrand(): String = Build.BRAND

    /**
     * The Wi-Fi MAC read by setMACI(), "" before or when the system hides it.
     */
    fun getMac(): String? = mac

    /**
     * The device serial number as the system reports it.
     */
    @Suppress("DEPRECATION")
    fun getNumber(): String? = Build.SERIAL

    /**
     * The device's OAID from the LD SDK, delivered on the main thread.
     */
    fun getOAID(): Observable<String> {
        return Observable.create { emitter ->
            LDSdk.getOAID {
                emitter.onNext(it ?: "")
                emitter.onComplete()
            }
        }
    }

    /**
     * A UUID named after the device's ANDROID_ID; "" when the device has none.
     */
    fun getRealUUId(): String {
        val androidId = getAndroidId()
        return if (androidId.isEmpty()) "" else UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
    }

    fun getSrcUserAgent(): String = WebSettings.getDefaultUserAgent(ContextHolder.getContext())

    /**
     * This install's UUID, made once (the device's own UUID, or a random one) and then kept.
     */
    @Synchronized
    fun getUUID(): String {
        val stored = LocalKVDataStore[KEY_UUID, ""].toString()
        if (stored.isNotEmpty()) return stored
        val uuid = getRealUUId().ifEmpty { UUID.randomUUID().toString() }
        LocalKVDataStore.put(KEY_UUID, uuid)
        return uuid
    }

    /**
     * Reads the Wi-Fi MAC address (wlan0) as "aa:bb:cc:dd:ee:ff".
     */
    fun setMACI() {
        val address = runCatching { NetworkInterface.getByName("wlan0")?.hardwareAddress }.getOrNull()
        mac = address?.joinToString(":") { "%02x".format(it) } ?: ""
    }
}
