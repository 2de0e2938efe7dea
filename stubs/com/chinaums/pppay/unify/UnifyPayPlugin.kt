// Stand-in for the ChinaUMS unified pay SDK (a billing service that can't be had here).
package com.chinaums.pppay.unify

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Takes the pay request and answers the way the real plugin returns from the Alipay mini program:
 * by opening the app's return URL with the result in the query parameter errCode. It answers
 * unpaid ("1000", the user left without paying); only a test's own call setting [answerPaid] makes
 * it answer paid ("0000").
 */
class UnifyPayPlugin private constructor(private val context: Context) {

    companion object {
        /** The return URL the merchant registers with ChinaUMS; the app's manifest gives it to AliPayAppletsRespActivity. */
        private const val RETURN_URL = "emopay://alipayapplets"

        /** Set only by tests. */
        @JvmStatic
        var answerPaid = false

        fun getInstance(context: Context): UnifyPayPlugin = UnifyPayPlugin(context.applicationContext)
    }

    fun sendPayRequest(request: UnifyPayRequest) {
        val errCode = if (answerPaid) "0000" else "1000"
        val uri = Uri.parse(RETURN_URL).buildUpon().appendQueryParameter("errCode", errCode).build()
        val intent = Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
