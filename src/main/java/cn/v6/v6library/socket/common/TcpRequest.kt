package cn.v6.v6library.socket.common

/**
 * One command for the chat socket: the `key=value\r\n` lines built by a [TcpRequestConverter].
 */
class TcpRequest(val content: String?)
