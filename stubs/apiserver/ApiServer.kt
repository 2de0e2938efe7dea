/*
 * Replacement for the app's HTTP API server (the one UrlStrs' settings name). A small server on the
 * JDK's com.sun.net.httpserver, on the host and ports of settings.properties (url.mobile.* and
 * domain.prefix.*), one state for online and one for dev. Only the endpoints the app calls, chosen
 * by the parameter padapi (in the query or the form body): orders made, stored, paid by the pay
 * gateway's notice and reported with the user's balances; follow states read per user; balloon gift
 * ids, gift config, activities and room system messages read from the data files in
 * stubs/apiserver/data (system property apiserver.data moves them). Answers are
 * {"flag": …, "content": …}, or the text "fail" when a required parameter is missing or no
 * endpoint matches.
 */
package apiserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties
import java.util.concurrent.Executors

object ApiServer {

    private val servers = ArrayList<HttpServer>()

    /**
     * Starts the online and dev servers once; a port already bound (by an earlier start in another
     * class loader or process) is left to that server.
     */
    @JvmStatic
    @Synchronized
    fun start() {
        if (servers.isNotEmpty()) return
        val settings = Properties()
        ApiServer::class.java.classLoader.getResourceAsStream("settings.properties")!!.use { settings.load(it) }
        val dataDir = File(System.getProperty("apiserver.data", "stubs/apiserver/data"))
        val bound = HashSet<Int>()
        for (env in listOf("online", "dev")) {
            val backend = Backend(dataDir)
            for (key in listOf("url.mobile.$env", "domain.prefix.$env")) {
                val uri = URI(settings.getProperty(key))
                if (!bound.add(uri.port)) continue
                try {
                    val server = HttpServer.create(InetSocketAddress(uri.host, uri.port), 0)
                    server.createContext("/", backend)
                    server.executor = Executors.newCachedThreadPool { r -> Thread(r, "api-server").apply { isDaemon = true } }
                    server.start()
                    servers.add(server)
                } catch (e: BindException) {
                    System.err.println("ApiServer: ${uri.host}:${uri.port} already in use, left to its server")
                }
            }
        }
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start()
        println("ApiServer listening: " + servers.joinToString { it.address.toString() })
    }
}

private class MissingParameter : RuntimeException()

private class Backend(private val dataDir: File) : HttpHandler {

    companion object {
        const val MAKE_ORDER = "coop-mobile-payClientMakeOrder.php"
        const val MAKE_ORDER_LOVE = "coop-mobile-payClientMakeOrderForLove.php"
        const val ORDER_STATUS = "coop-mobile-payOrderstatusV2.php"
        const val PAY_NOTIFY = "coop-mobile-payNotify.php"
        const val GET_INFO = "coop-mobile-getinfo.php"
        const val FOLLOW_STATE = "coop-mobile-getFollowState.php"
        const val AD_UPLOAD = "cooperate-clientad-clientAdUpAttrInfo.php"
        const val ROOM_MSG_SYS = "coop-mobile-getRoomMsgSys.php"
        const val GIFT_CONFIG = "coop-mobile-getGiftConfig.php"
        const val ACTIVITIES = "coop-mobile-getActivities.php"

        /** Alipay applet and WeChat mini-program gateways, both paid through the bank (UMS). */
        val GATE_TYPES = setOf("alipaylessnew", "wxapplets")
        const val BANK_PAY_TRANNO = "QR001008"
    }

    private val gson = Gson()
    private val users: Map<String, JsonObject> =
        readJson("users.json").asJsonArray.map { it.asJsonObject }.associateBy { it.str("uid") }
    private val orders = HashMap<String, JsonObject>()
    private val adUploads = ArrayList<Map<String, String>>()
    private var orderSeq = 0

    override fun handle(exchange: HttpExchange) {
        val params = HashMap<String, String>()
        parse(exchange.requestURI.rawQuery, params)
        parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8), params)
        val host = exchange.requestHeaders.getFirst("Host") ?: "${exchange.localAddress.hostString}:${exchange.localAddress.port}"
        val answer = try {
            synchronized(this) { dispatch(params, host) }
        } catch (e: MissingParameter) {
            "fail"
        }
        val bytes = answer.toByteArray(Charsets.UTF_8)
        val type = if (answer.startsWith("{")) "application/json" else "text/plain"
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun dispatch(p: Map<String, String>, host: String): String = when (p["padapi"]) {
        MAKE_ORDER -> makeOrder(p, "coin6")
        MAKE_ORDER_LOVE -> makeOrder(p, "sixcoin")
        ORDER_STATUS -> orderStatus(p)
        PAY_NOTIFY -> payNotify(p)
        GET_INFO -> getInfo(p)
        FOLLOW_STATE -> followState(p)
        AD_UPLOAD -> adUpload(p)
        ROOM_MSG_SYS -> roomMsgSys(p)
        GIFT_CONFIG -> answer("001", readJson("giftconfig.json"))
        ACTIVITIES -> activities(p, host)
        else -> "fail"
    }

    private fun makeOrder(p: Map<String, String>, currency: String): String {
        val uid = p.need("uid")
        val user = user(uid, p.need("encpass")) ?: return loginFail()
        val gatetype = p.need("gatetype")
        val money = p.need("money").toBigDecimalOrNull()
        val coins = p.need("ovalue").toLongOrNull()
        if (gatetype !in GATE_TYPES) return answer("106", "不支持的支付方式")
        if (money == null || money.signum() <= 0 || coins == null || coins <= 0) return answer("107", "充值金额错误")
        val orderid = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + "%04d".format(++orderSeq)
        val order = JsonObject().apply {
            addProperty("orderid", orderid)
            addProperty("uid", user.str("uid"))
            addProperty("money", money.toPlainString())
            addProperty("ovalue", coins)
            addProperty("currency", currency)
            addProperty("gatetype", gatetype)
            addProperty("paid", false)
            for (key in listOf("tno", "ruid", "pxuid", "otheruid")) p[key]?.let { addProperty(key, it) }
        }
        orders[orderid] = order
        val msg = JsonObject().apply {
            addProperty("tranno", BANK_PAY_TRANNO)
            addProperty("orderid", orderid)
            addProperty("money", money.toPlainString())
        }
        return answer("1", JsonObject().apply {
            addProperty("orderid", orderid)
            addProperty("msg", msg.toString()) // pay parameters as JSON text, which the app decodes
        })
    }

    /**
     * Unpaid orders answer "-1" (the app asks again); paid ones the user's balances.
     */
    private fun orderStatus(p: Map<String, String>): String {
        val order = orders[p.need("orderid")] ?: return answer("105", "订单不存在")
        p["uid"]?.let { if (it != order.str("uid") || user(it, p["encpass"]) == null) return loginFail() }
        if (!order["paid"].asBoolean) return answer("-1", "订单未支付")
        val user = users.getValue(order.str("uid"))
        return answer("1", JsonObject().apply {
            addProperty("orderid", order.str("orderid"))
            for (key in listOf("coin6", "sixcoin", "shcoin")) addProperty(key, user.str(key))
        })
    }

    /**
     * The pay gateway's notice that an order was paid: credits the order's coins once.
     */
    private fun payNotify(p: Map<String, String>): String {
        val order = orders[p.need("orderid")] ?: return answer("105", "订单不存在")
        if (!order["paid"].asBoolean) {
            order.addProperty("paid", true)
            val user = users.getValue(order.str("uid"))
            val currency = order.str("currency")
            user.addProperty(currency, (user.str(currency).toLong() + order["ovalue"].asLong).toString())
        }
        return answer("1", "ok")
    }

    private fun getInfo(p: Map<String, String>): String {
        val encpass = p.need("encpass")
        users.values.firstOrNull { encpass.isNotEmpty() && it.str("encpass") == encpass } ?: return loginFail()
        return answer("001", readJson("getinfo.json"))
    }

    /**
     * Whether selfUid follows tuid.
     */
    private fun followState(p: Map<String, String>): String {
        val user = user(p.need("selfUid"), p.need("encpass")) ?: return loginFail()
        val tuid = p.need("tuid")
        val isFav = user.getAsJsonArray("follows").any { it.asString == tuid }
        return answer("001", JsonObject().apply { addProperty("isFav", if (isFav) "1" else "0") })
    }

    /**
     * Records one ad attribution; the times and callback stay as the app encrypted them.
     */
    private fun adUpload(p: Map<String, String>): String {
        val record = listOf("adch", "sign", "downTm", "insTm", "callback").associateWith { p.need(it) }
        if (!Regex("[0-9a-f]{32}").matches(record.getValue("sign"))) return answer("108", "签名错误")
        val uid = p["logiuid"].orEmpty()
        if (uid.isNotEmpty() && user(uid, p["encpass"]) == null) return loginFail()
        adUploads.add(record + ("logiuid" to uid))
        return answer("001", adUploads.size.toString())
    }

    /**
     * The system messages in force at the client's time t (seconds or milliseconds).
     */
    private fun roomMsgSys(p: Map<String, String>): String {
        val t = p.need("t").toLongOrNull() ?: throw MissingParameter()
        val seconds = if (t > 100_000_000_000L) t / 1000 else t
        val messages = readJson("roommsgs.json").asJsonArray.filter { it.asJsonObject.activeAt(seconds) }
        return answer("001", messages)
    }

    /**
     * The activities in force now: of one event when eventName is given, driven by one socket
     * message type when typeId is given; relative page addresses are made absolute on this server.
     */
    private fun activities(p: Map<String, String>, host: String): String {
        val eventName = p["eventName"].orEmpty()
        val typeId = p["typeId"].orEmpty()
        val now = System.currentTimeMillis() / 1000
        val list = readJson("activities.json").asJsonArray.map { it.asJsonObject }.filter {
            it.activeAt(now) && (eventName.isEmpty() || it.str("eventName") == eventName) &&
                (typeId.isEmpty() || it.str("typeId") == typeId)
        }
        list.forEach { absoluteUrls(it, host) }
        return answer("001", list)
    }

    private fun absoluteUrls(element: JsonElement, host: String) {
        if (element.isJsonArray) element.asJsonArray.forEach { absoluteUrls(it, host) }
        if (!element.isJsonObject) return
        val json = element.asJsonObject
        for ((key, value) in json.entrySet().toList()) {
            if (key == "url" && value.isJsonPrimitive && !value.asString.contains("://")) {
                json.addProperty(key, "http://$host/${value.asString}")
            } else {
                absoluteUrls(value, host)
            }
        }
    }

    private fun user(uid: String?, encpass: String?): JsonObject? {
        return users[uid]?.takeIf { !encpass.isNullOrEmpty() && it.str("encpass") == encpass }
    }

    private fun loginFail() = answer("203", "登录已失效，请重新登录")

    private fun answer(flag: String, content: Any?): String {
        return gson.toJson(JsonObject().apply {
            addProperty("flag", flag)
            add("content", content as? JsonElement ?: gson.toJsonTree(content))
        })
    }

    private fun readJson(name: String): JsonElement = File(dataDir, name).reader(Charsets.UTF_8).use { JsonParser.parseReader(it) }

    private fun parse(text: String?, into: MutableMap<String, String>) {
        if (text.isNullOrEmpty()) return
        for (pair in text.split("&")) {
            if (pair.isEmpty()) continue
            val i = pair.indexOf('=')
            val key = URLDecoder.decode(if (i < 0) pair else pair.substring(0, i), "UTF-8")
            into[key] = if (i < 0) "" else URLDecoder.decode(pair.substring(i + 1), "UTF-8")
        }
    }

    private fun Map<String, String>.need(key: String): String = this[key] ?: throw MissingParameter()

    private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun JsonObject.activeAt(seconds: Long): Boolean =
        str("startTime").toLong() <= seconds && seconds <= str("endTime").toLong()
}
