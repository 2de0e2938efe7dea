package cn.v6.v6library.packageconfig

/**
 * 分包配置
 */
object PackageConfigUtils {

    /**
     * 本包微信支付（小程序）使用的 gatetype
     */
    fun getGatatypeOnWeixin(): String = "wxapplets"
}
