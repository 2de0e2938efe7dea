package cn.v6.sixrooms.jscommand

/**
 * 类描述：空的JS命令参数
 */
class EmptyJsCommandParam : JsCommandParam
