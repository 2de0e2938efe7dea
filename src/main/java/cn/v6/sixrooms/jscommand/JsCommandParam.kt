package cn.v6.sixrooms.jscommand

/**
 * 类描述：JS命令参数标记接口，由 Gson 从命令参数 JSON 生成
 */
interface JsCommandParam
