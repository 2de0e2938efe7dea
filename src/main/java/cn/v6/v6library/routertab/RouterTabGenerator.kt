/*
 * Registers this package's router executors with the shared RouterRegister. The single instance
 * comes from getInstance.
 */
package cn.v6.v6library.routertab

import cn.v6.sixrooms.router.DefaultRouterExecutor
import cn.v6.sixrooms.router.RouterRegister
import cn.v6.v6library.utils.LogUtils

/**
 * Process-wide singleton, created lazily by the holder object.
 */
class RouterTabGenerator {
    companion object {
        @JvmStatic
        fun getInstance() = RouterTabGeneratorHolder.instance
    }

    private object RouterTabGeneratorHolder {
        val instance = RouterTabGenerator()
    }

    /**
     * 注册路由执行器
     */
    fun generatorRouterTab() {
        LogUtils.dToFile("RouterTabGenerator", "generatorRouterTab--->")

        // Registered by class, not by instance.
        RouterRegister.getInstance().registerRouterExecutor(OpenWebViewRouterExecutor::class.java)
        // Both executor classes are registered on each call to generatorRouterTab.
        RouterRegister.getInstance().registerRouterExecutor(DefaultRouterExecutor::class.java)
    }
}
