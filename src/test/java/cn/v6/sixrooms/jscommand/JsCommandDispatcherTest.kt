package cn.v6.sixrooms.jscommand

import cn.v6.v6library.jscommand.JsCommandGenerator
import cn.v6.v6library.routertab.RouterTabGenerator
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A second command under a registered name, with another param type. */
class OtherRequestRouteCommand : JsCommand<EmptyJsCommandParam> {
    override fun getCommandName() = "requestRoute"
    override fun execute(params: EmptyJsCommandParam?) = JsCommandResult<Any>("0", "other")
}

@RunWith(RobolectricTestRunner::class)
class JsCommandDispatcherTest {

    @Test
    fun badCommandsGiveTheirCodes() {
        RouterTabGenerator.getInstance().generatorRouterTab()
        JsCommandGenerator.getInstance().generatorJsCommand()
        // the first command of a name is kept, and so is its param type
        JsCommandManager.getInstance().registerCommand(OtherRequestRouteCommand::class.java)
        mapOf(
            "" to "2",
            "[1]" to "2", // not an object
            "{\"param\":{}}" to "1", // no method
            "{\"method\":\"share\"}" to "1",
            "{\"method\":\"requestRoute\",\"param\":\"router://ad/none\"}" to "2", // string param: no router
            "{\"method\":\"requestRoute\",\"param\":{\"router\":\"abc\"}}" to "2", // the router's not-match
            "{\"method\":\"requestRoute\",\"param\":{\"router\":\"router://ad/none\"}}" to "1"
        ).forEach { (json, code) ->
            assertEquals(json, code, JSONObject(JsCommandDispatcher.getInstance().executeJsEntry(json)).getString("code"))
        }
    }
}
