package cn.v6.v6library.net

import cn.v6.v6library.utils.JsonParseUtils
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Retrofit 实例工厂，调用适配器返回 RxJava2 的 Observable
 */
object RetrofitUtils {

    /** One client, so every Retrofit shares its connections and threads. */
    private val client = OkHttpClient()

    /**
     * 响应体转换方式：STRING 原文，GSON 解析为对象
     */
    enum class RetrofitConverter {
        STRING, GSON
    }

    /**
     * The request runs on the thread that subscribes.
     */
    fun getRetrofit(converter: RetrofitConverter, baseUrl: String): Retrofit {
        return build(factory(converter), RxJava2CallAdapterFactory.create(), baseUrl)
    }

    /**
     * The request runs on OkHttp's own threads.
     */
    fun getAsyncRetrofit(converter: RetrofitConverter, baseUrl: String): Retrofit {
        return build(factory(converter), RxJava2CallAdapterFactory.createAsync(), baseUrl)
    }

    /**
     * Gson answers on OkHttp's own threads.
     */
    fun getCleanedNetwork(baseUrl: String): Retrofit {
        return getAsyncRetrofit(RetrofitConverter.GSON, baseUrl)
    }

    private fun factory(converter: RetrofitConverter): Converter.Factory = when (converter) {
        RetrofitConverter.STRING -> ScalarsConverterFactory.create()
        RetrofitConverter.GSON -> GsonConverterFactory.create(JsonParseUtils.getGson())
    }

    private fun build(factory: Converter.Factory, adapter: RxJava2CallAdapterFactory, baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(factory)
            .addCallAdapterFactory(adapter)
            .build()
    }
}
