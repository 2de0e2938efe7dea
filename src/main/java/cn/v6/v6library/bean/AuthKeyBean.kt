package cn.v6.v6library.bean

/**
 * socket 鉴权 key
 */
class AuthKeyBean
