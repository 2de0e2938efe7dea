/*
 * An unchecked exception that carries an error code beside its message. CommonObserverV3 and
 * ChatMsgSocket throw it with the server's flag as the code.
 */
package cn.v6.v6library.net;

/**
 * 服务端返回的错误：errorCode 为服务端 flag 或本地错误码
 */
public class ServerException extends RuntimeException {
    private final String errorCode;

    public ServerException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
