/*
 * Singleton that registers this library's JS commands with JsCommandManager. Registration is by
 * class, and the one command registered here is RequestRouteCommand.
 */
package cn.v6.v6library.jscommand

import cn.v6.sixrooms.jscommand.JsCommandManager
import cn.v6.v6library.jscommand.command.RequestRouteCommand
import cn.v6.v6library.utils.LogUtils

class JsCommandGenerator {
    companion object {
        @JvmStatic
        fun getInstance() = JsCommandRegisterHolder.instance
    }

    private object JsCommandRegisterHolder {
        val instance = JsCommandGenerator()
    }

    /**
     * 请求原生事件
     */
    fun generatorJsCommand() {
        LogUtils.dToFile("JsCommandGenerator", "generatorJsCommand--->")

        JsCommandManager.getInstance().registerCommand(RequestRouteCommand::class.java)
    }
}
