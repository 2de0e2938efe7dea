package cn.v6.sixrooms.router

/**
 * @描述 空路由参数
 */
class EmptyRouterParam : RouterParam
