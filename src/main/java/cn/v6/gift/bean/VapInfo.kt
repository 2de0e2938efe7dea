package cn.v6.gift.bean

/**
 * One mix slot of a vapx gift from socket 201: the slot's tag in the video and its value, an image
 * URL or a text.
 */
class VapInfo(var tag: String? = null, var value: String? = null)
