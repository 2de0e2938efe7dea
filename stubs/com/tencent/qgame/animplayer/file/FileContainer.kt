// Stand-in for Tencent VAP's FileContainer (com.tencent.qgame.animplayer.file), which no registry
// here serves: reads a local file at random positions, for the members that are called.
package com.tencent.qgame.animplayer.file

import java.io.File
import java.io.FileNotFoundException
import java.io.RandomAccessFile

class FileContainer(private val file: File) {
    private var randomAccessFile: RandomAccessFile? = null

    init {
        if (!(file.exists() && file.isFile && file.canRead())) {
            throw FileNotFoundException("Unable to read $file")
        }
    }

    fun startRandomRead() {
        randomAccessFile = RandomAccessFile(file, "r")
    }

    /** Bytes read, or -1 at the end of the file or before startRandomRead. */
    fun read(b: ByteArray, off: Int, len: Int): Int {
        return randomAccessFile?.read(b, off, len) ?: -1
    }

    fun skip(pos: Long) {
        randomAccessFile?.skipBytes(pos.toInt())
    }

    fun closeRandomRead() {
        randomAccessFile?.close()
        randomAccessFile = null
    }
}
