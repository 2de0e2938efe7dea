package cn.v6.v6library.utils

import com.tencent.mmkv.MMKV

/**
 * 本地键值存储（MMKV），值按类型存取：Boolean 存取为 Boolean，其余存为文本
 */
object LocalKVDataStore {

    /**
     * The stored value of key, or default when nothing is stored; a Boolean default reads a
     * Boolean, any other default reads text.
     */
    operator fun get(key: String, default: Any?): Any? {
        val kv = MMKV.defaultMMKV()
        if (!kv.containsKey(key)) return default
        return if (default is Boolean) kv.decodeBool(key, default) else kv.decodeString(key, default?.toString())
    }

    /**
     * A null value removes the key.
     */
    fun put(key: String, value: Any?) {
        put(MMKV.defaultMMKV(), key, value)
    }

    /**
     * Stores into the named store, opened with the given MMKV mode.
     */
    fun put(name: String, mode: Int, key: String, value: Any) {
        put(MMKV.mmkvWithID(name, mode), key, value)
    }

    private fun put(kv: MMKV, key: String, value: Any?) {
        when (value) {
            null -> kv.removeValueForKey(key)
            is Boolean -> kv.encode(key, value)
            else -> kv.encode(key, value.toString())
        }
    }
}
