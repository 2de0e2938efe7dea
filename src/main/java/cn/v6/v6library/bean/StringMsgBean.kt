package cn.v6.v6library.bean

/**
 * One chat-socket message: its type id and the message JSON as received.
 */
class StringMsgBean(val typeId: Int, val receiveContent: String?)
