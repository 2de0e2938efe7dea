package cn.v6.sixrooms.router

/**
 * @描述 路由执行结果，code "0" 成功，"1" 未支持，"2" 其他失败。
 * Serialized under the same field names as JsCommandResult, which RequestRouteCommand parses it into.
 */
data class RouterResult<T>(val code: String, val msg: String?)
