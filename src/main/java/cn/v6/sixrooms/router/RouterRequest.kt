package cn.v6.sixrooms.router

/**
 * @描述 路由请求：路由名称，以及路由参数（查询参数组成的 JSON 对象，字符串值；默认请求为 null）
 */
data class RouterRequest(val routerName: String, val routerParamJson: String?)
