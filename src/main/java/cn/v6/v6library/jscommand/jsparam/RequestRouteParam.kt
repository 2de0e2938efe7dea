package cn.v6.v6library.jscommand.jsparam

import cn.v6.sixrooms.jscommand.JsCommandParam

/**
 * requestRoute 命令参数：{"router":"router://ad/acivity/page/webview?url=…&type=normal"}
 */
data class RequestRouteParam(var router: String = "") : JsCommandParam
