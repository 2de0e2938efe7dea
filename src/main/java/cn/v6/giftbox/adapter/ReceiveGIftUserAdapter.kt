/*
 * Feeds a list widget one padded white TextView per user, showing the alias; a null list counts as
 * no rows.
 */
package cn.v6.giftbox.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import cn.v6.v6library.bean.UserInfoBean
import cn.v6.v6library.utils.DensityUtil

/**
 * Rows of the room's gift users in the "send to" drop-down, one name each.
 */
class ReceiveGIftUserAdapter(private var users: MutableList<UserInfoBean?>?, private val context: Context) :
    BaseAdapter() {

    fun setAllList(users: MutableList<UserInfoBean?>?) {
        this.users = users
    }

    override fun getCount(): Int = users?.size ?: 0

    override fun getItem(position: Int): UserInfoBean? = users?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as it is; only a newly made TextView gets its color and 10dp
        // padding, once rather than on every bind.
        val row = convertView as TextView? ?: TextView(context).apply {
            setTextColor(Color.WHITE)
            val padding = DensityUtil.dip2px(10f)
            setPadding(padding, padding, padding, padding)
        }
        // A null entry leaves the row's text null.
        row.text = getItem(position)?.alias
        return row
    }
}
