/*
 * Keeps the registry that maps a command name to one command instance and to the parameter type
 * that command takes. registerCommand creates the instance by reflection and skips names already
 * present. For a new name it records the parameter type taken from the class's first generic
 * interface, then stores the instance. The dispatcher later reads both maps by the same name
 * through getCommand and getCommandParamType. Both maps are plain HashMaps with no
 * synchronization.
 */
package cn.v6.sixrooms.jscommand

import cn.v6.v6library.utils.LogUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.HashMap

/**
 * 类描述：js命令管理类
 */
class JsCommandManager private constructor() {
    companion object {
        private const val TAG = "JsCommandManager"

        private object JsCommandManagerHolder {

            val instance = JsCommandManager()

        }

        @JvmStatic
        fun getInstance(): JsCommandManager {
            return JsCommandManagerHolder.instance
        }
    }

    //Map<命令名字，命令实现类>
    private val commandMap = HashMap<String, JsCommand<*>>()

    //Map<命令名字，命令对应的入参类型>
    private val commandParamTypeMap = HashMap<String, Type>()

    fun <T : JsCommand<out JsCommandParam>> registerCommand(commandClass: Class<T>) {
        LogUtils.dToFile(TAG, "registerCommand--->commandClass==" + commandClass)
        LogUtils.dToFile(TAG, "registerCommand--->commandMap==" + commandMap)
        // newInstance needs an accessible no-arg constructor, and it throws if there is none; the
        // instance is built even when the name turns out to be a duplicate.
        val command = commandClass.newInstance()
        // The first instance registered for a name is kept, with its param type.
        if (commandMap.containsKey(command.getCommandName())) {
            return
        }
        // The parameter type is recorded before the instance is stored.
        registerParamClass(commandClass, command.getCommandName())

        //放入Map<CommandName, JsCommand>
        commandMap[command.getCommandName()] = command
    }

    private fun registerParamClass(commandClass: Class<*>, commandName: String) {
        LogUtils.dToFile(TAG, "registerParamClass--->commandClass==" + commandClass)
        LogUtils.dToFile(TAG, "registerParamClass--->commandName==" + commandName)
        LogUtils.dToFile(TAG, "registerParamClass--->commandParamTypeMap==" + commandParamTypeMap)
        // Only interfaces declared directly on this class are read, not those of its superclasses,
        // so a command that inherits JsCommand gets no recorded type and later falls back to
        // EmptyJsCommandParam.
        val interfaceTypeArray = commandClass.genericInterfaces
        LogUtils.dToFile(TAG, "registerParamClass--->interfaceTypeArray==" + interfaceTypeArray)
        if (interfaceTypeArray.isEmpty()) {
            return
        }

        // The first declared interface is taken to be the JsCommand one. For example, class Foo :
        // JsCommand<FooParam> records FooParam; if another generic interface were listed first,
        // its first type argument would be stored instead.
        val interfaceType = interfaceTypeArray[0]
        if (interfaceType !is ParameterizedType) {
            return
        }

        val typesArray = interfaceType.actualTypeArguments
        if (typesArray.isEmpty()){
            return
        }

        val paramType = typesArray[0]
        commandParamTypeMap[commandName] = paramType
    }

    /**
     * 根据json转发中的command字段，获取注册的JsCommand实现类
     */
    fun getCommand(commandName: String): JsCommand<*>? {
        LogUtils.dToFile(TAG, "getCommand--->commandName==" + commandName)
        // A name that was never registered returns null, and the dispatcher answers it with the
        // not-found result.
        if (!commandMap.containsKey(commandName)) {
            return null
        }

        return commandMap[commandName].also {
            LogUtils.dToFile(TAG, "getCommand--->commandMap[commandName]==" + commandMap + "[commandName]")
        }

    }

    fun getCommandParamType(commandName: String): Type {
        LogUtils.dToFile(TAG, "getCommandParamType--->commandName==" + commandName)
        // The default keeps deserialization working for commands whose parameter type could not be
        // read.
        val result = commandParamTypeMap[commandName] ?: EmptyJsCommandParam::class.java
        LogUtils.dToFile(TAG, "getCommandParamType--->commandParamTypeMap[commandName]==" + commandParamTypeMap[commandName])
        LogUtils.dToFile(TAG, "getCommandParamType--->result==" + result)
        return result
    }
}
