package cn.v6.sixrooms.router

/**
 * @描述 路由执行器，一个路由名称对应一个执行器。
 * RouterRegister reads T from the first interface an executor declares, so implementations name
 * IRouterExecutor<X> first and keep a public no-arg constructor.
 */
interface IRouterExecutor<T : RouterParam> {

    fun getRouter(): String

    fun execute(params: T): RouterResult<Any>
}
