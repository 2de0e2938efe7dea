package cn.v6.v6library.socket.common;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a caller's data into a chat-socket command. Java, so that subclasses may override
 * convert with either a nullable or a non-null Bundle.
 */
public abstract class TcpRequestConverter<T> {

    /**
     * @param extras holds "auth_key", the key the chat server gave this connection at login
     */
    public abstract TcpRequest convert(Bundle extras);

    /**
     * The command lines of a chat message: each field is a key=value line ending in CRLF, the
     * content encrypted.
     */
    public String generateCommand(JSONObject content) throws JSONException {
        return "command=sendmessage\r\n" + "content=" + encryptContent(content.toString()) + "\r\n";
    }

    public static String encryptContent(String content) {
        return SocketUtil.encryptContent(content);
    }
}
