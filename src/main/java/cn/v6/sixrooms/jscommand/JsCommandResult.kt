package cn.v6.sixrooms.jscommand

/**
 * 类描述：JS命令执行结果，即返回给页面的 JSON。code "0" 成功，"1" 未支持，"2" 其他失败。
 * Field names match RouterResult, whose JSON is parsed into this class.
 */
data class JsCommandResult<T>(val code: String, val msg: String?)
