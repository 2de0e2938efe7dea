package cn.v6.sixrooms.jscommand

/**
 * 类描述：JS命令请求：命令名称（"method"）与命令参数 JSON（"param"，带 "extra"）
 */
data class JsCommandRequest(val commandName: String, val commandParamJson: String)
