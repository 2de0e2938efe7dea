package cn.v6.v6library.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {

    /**
     * A time in milliseconds as date and minute, e.g. "2024-05-01 18:30".
     */
    fun getDateDetailForFigure(ms: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(ms))
    }
}
