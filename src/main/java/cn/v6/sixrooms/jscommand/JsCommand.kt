package cn.v6.sixrooms.jscommand

/**
 * 类描述：JS命令。JsCommandManager reads T from the first interface a command declares, so
 * implementations name JsCommand<X> first and keep a public no-arg constructor.
 */
interface JsCommand<T : JsCommandParam> {

    fun getCommandName(): String

    fun execute(params: T?): JsCommandResult<Any>
}
