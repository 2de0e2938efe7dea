/*
 * Keeps a single shared registry that maps each router key string to one executor instance and to
 * the parameter type read from that executor's class. registerRouterExecutor creates the executor
 * through its no-argument constructor and asks it for its key. It then records the parameter type
 * and the instance under that key in two parallel maps. The two getters only read those maps and
 * return null for a key that was never registered.
 */
package cn.v6.sixrooms.router

import cn.v6.v6library.utils.LogUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class RouterRegister private constructor() {

    private val routerMap = hashMapOf<String, IRouterExecutor<*>>()
    /**
     * Holds the first type argument of the executor's first declared generic interface, or
     * EmptyRouterParam when none can be read.
     */
    private val routerParamTypeMap = hashMapOf<String, Type>()

    companion object {
        @JvmStatic
        fun getInstance() = RouterRegisterHolder.instance
    }

    /**
     * The holder is initialised only when getInstance first touches it, so the registry is built
     * lazily and only once.
     */
    private object RouterRegisterHolder {
        val instance = RouterRegister()
    }

    fun <T : IRouterExecutor<*>> registerRouterExecutor(routerEvaluator: Class<T>) {
        LogUtils.dToFile("RouterRegister", "registerRouterEvaluator--->routerEvaluator==$routerEvaluator")
        LogUtils.dToFile("RouterRegister", "registerRouterEvaluator--->routerMap==$routerMap")
        // This needs an accessible no-argument constructor; any reflection exception goes straight
        // to the caller and nothing is stored.
        val evaluator = routerEvaluator.newInstance()
        // The first executor registered for a router key wins, with its param type; later ones are
        // dropped.
        if (this.routerMap.containsKey(evaluator.getRouter())) {
            return
        }
        // The parameter type is written before the instance, and both are stored under the same
        // key returned by getRouter.
        registerRouterEvaluatorClass(routerEvaluator, evaluator.getRouter())
        this.routerMap[evaluator.getRouter()] = evaluator
    }

    private fun registerRouterEvaluatorClass(routerParamClass: Class<*>, router: String) {
        LogUtils.dToFile("RouterRegister", "registerRouterEvaluatorClass--->routerParamClass==$routerParamClass")
        LogUtils.dToFile("RouterRegister", "registerRouterEvaluatorClass--->router==$router")
        LogUtils.dToFile("RouterRegister", "registerRouterEvaluatorClass--->routerParamTypeMap==$routerParamTypeMap")
        // genericInterfaces lists only the interfaces declared on this class itself, in
        // declaration order. For class Foo : IRouterExecutor<Bar>, element 0 is
        // IRouterExecutor<Bar>.
        val interfaceTypeArray = routerParamClass.genericInterfaces
        LogUtils.dToFile("RouterRegister", "registerRouterEvaluatorClass--->interfaceTypeArray==$interfaceTypeArray")
        if (interfaceTypeArray.isEmpty()) {
            this.routerParamTypeMap[router] = EmptyRouterParam::class.java
            return
        }
        val interfaceType = interfaceTypeArray[0]
        // An interface implemented raw, with no type argument, is not a ParameterizedType, so the
        // key falls back to EmptyRouterParam.
        if (interfaceType !is ParameterizedType) {
            this.routerParamTypeMap[router] = EmptyRouterParam::class.java
            return
        }
        val typeArguments = interfaceType.actualTypeArguments
        if (typeArguments.isEmpty()) {
            this.routerParamTypeMap[router] = EmptyRouterParam::class.java
            return
        }
        // The argument is stored exactly as reflection returns it, so a nested type such as
        // List<String> keeps its generic detail.
        val type = typeArguments[0]
        this.routerParamTypeMap[router] = type
    }

    fun getRouterEvaluator(router: String): IRouterExecutor<*>? {
        LogUtils.dToFile("RouterRegister", "getRouterEvaluator--->router==$router")
        if (!this.routerMap.containsKey(router)) {
            return null
        }
        // 存在必执行类
        LogUtils.dToFile("RouterRegister", "getRouterEvaluator--->routerMap[router]==${routerMap[router]}")
        // Each call returns the same instance created at registration.
        return routerMap[router]
    }

    fun getRouterEvaluatorParamType(router: String): Type? {
        LogUtils.dToFile("RouterRegister", "getRouterEvaluatorParamType--->router==$router")
        if (!this.routerParamTypeMap.containsKey(router)) {
            return null
        }
        // 存在必执行类
        LogUtils.dToFile("RouterRegister", "getRouterEvaluatorParamType--->routerParamTypeMap[router]==${routerParamTypeMap[router]}")
        return routerParamTypeMap[router]
    }
}
