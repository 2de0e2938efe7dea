// Stand-in for the ChinaUMS unified pay SDK's request (billing; not served by any registry here).
package com.chinaums.pppay.unify

/**
 * payChannel "04" is the Alipay mini program; payData is the order's pay parameters from the server.
 */
class UnifyPayRequest {
    var payChannel: String? = null
    var payData: String? = null
}
