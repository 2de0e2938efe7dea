// Stand-in for Tencent VAP's mix Resource: one slot named in a file's "vapc" config ("src" entry
// with "srcType" img or txt and "srcTag"), with the content fetched for it.
package com.tencent.qgame.animplayer.mix

import android.graphics.Bitmap

class Resource(val type: String, val tag: String) {
    var bitmap: Bitmap? = null
    var text: String? = null
}
