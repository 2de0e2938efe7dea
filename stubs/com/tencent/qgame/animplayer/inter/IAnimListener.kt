// Stand-in for Tencent VAP's IAnimListener: the events the stand-in AnimView reports.
package com.tencent.qgame.animplayer.inter

interface IAnimListener {
    fun onVideoStart()

    fun onVideoComplete()

    fun onVideoDestroy()

    fun onFailed(errorType: Int, errorMsg: String?)
}
