package cn.v6.sixrooms.router

/**
 * @描述 路由参数标记接口，由 Gson 从路由参数 JSON 生成
 */
interface RouterParam
