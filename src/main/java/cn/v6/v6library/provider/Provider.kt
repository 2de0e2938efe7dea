/*
 * Stores the login credential in LocalKVDataStore under one key. ChatMsgSocket reads it to build
 * its login frame.
 */
package cn.v6.v6library.provider

import cn.v6.v6library.utils.LocalKVDataStore

/**
 * 登录凭证（encpass）的存取，持久化在 LocalKVDataStore
 */
object Provider {

    private const val KEY_ENCPASS = "encpass"

    /**
     * Returns "" both when nothing is stored and when the stored value is null.
     */
    fun readEncpass(): String = LocalKVDataStore[KEY_ENCPASS, ""]?.toString() ?: ""

    fun writeEncpass(encpass: String?) {
        LocalKVDataStore.put(KEY_ENCPASS, encpass)
    }
}
