/*
 * Binds each Gift of one category into a grid cell. A cell shows the icon and name, then either
 * the price or the stock count with expiry. It also shows the first label that has a background
 * resource, and a discount tag matched by gift id. A cell is highlighted when the shared
 * MultiGiftSecnCheckUtils.selectedGift names this adapter's typePosition and the cell's position,
 * so setTypePosition must come before binding. The list, the stock flag and the discount props are
 * swapped by plain assignment without notification, so the cells change only when the adapter is
 * next refreshed.
 */
package cn.v6.giftbox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.v6.gift.bean.Gift
import cn.v6.giftbox.R
import cn.v6.giftbox.bean.GiftDiscountPropBean
import cn.v6.giftbox.bean.SelectGiftInfo
import cn.v6.giftbox.bean.WantGift
import cn.v6.giftbox.event.GiftBoxSelectEvent
import cn.v6.giftbox.utils.GiftBoxUtils
import cn.v6.giftbox.utils.MultiGiftSecnCheckUtils
import cn.v6.v6library.event.EventManager

import com.common.base.image.V6ImageView

/**
 * The gifts of one category in the paged grid. Tapping a gift selects it: it is kept in
 * MultiGiftSecnCheckUtils.selectedGift and announced with a GiftBoxSelectEvent.
 */
class GiftBoxRecycleViewAdapter(private val context: Context, private var gifts: List<Gift>) :
    RecyclerView.Adapter<GiftBoxRecycleViewAdapter.GiftItemHolder>() {

    private var isStock = false
    private var typePosition = 0
    private var giftDiscountPropBeanList: List<GiftDiscountPropBean> = emptyList()

    companion object {
        private const val TYPE_GIFT = 1
        private const val TYPE_STOCK_GIFT = 2

        // Replaces the list without notifying. Counts, positions and a stored selection's giftPos
        // follow the new list only after a refresh.
        fun setGiftList(adapter: GiftBoxRecycleViewAdapter, gifts: List<Gift>) {
            adapter.gifts = gifts
        }
    }

    class GiftItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: V6ImageView = itemView.findViewById(R.id.iv_gift_icon)
        val label: TextView = itemView.findViewById(R.id.tv_gift_label)
        val discount: TextView = itemView.findViewById(R.id.tv_gift_discount)
        val name: TextView = itemView.findViewById(R.id.tv_gift_name)
        val price: TextView = itemView.findViewById(R.id.tv_gift_price)
        val expire: TextView = itemView.findViewById(R.id.tv_gift_expire)
    }

    /** Stock gifts show their count and expiry instead of the price. */
    fun setStock(isStock: Boolean) {
        this.isStock = isStock
    }

    /** Index of this category in the gift box. */
    fun setTypePosition(pos: Int) {
        typePosition = pos
    }

    fun setGiftDiscountPropBeanList(list: List<GiftDiscountPropBean>) {
        giftDiscountPropBeanList = list
    }

    override fun getItemCount(): Int = gifts.size

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Both view types inflate the same layout; the type keeps stock cells and priced cells in
     * separate recycling pools.
     */
    override fun getItemViewType(position: Int): Int = if (isStock) TYPE_STOCK_GIFT else TYPE_GIFT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftItemHolder =
        GiftItemHolder(LayoutInflater.from(context).inflate(R.layout.item_gift_box_gift, parent, false))

    override fun onBindViewHolder(holder: GiftItemHolder, position: Int) {
        val gift = gifts[position]
        holder.icon.setImageURI(gift.giftUrl)
        holder.name.text = gift.title
        if (isStock) {
            holder.price.text = "x${gift.stockNum}"
            holder.expire.text = GiftBoxUtils.computerDay(gift.stockExtm)
            // An empty result from GiftBoxUtils.computerDay hides the expiry view.
            holder.expire.visibility = if (holder.expire.text.isEmpty()) View.GONE else View.VISIBLE
        } else {
            holder.price.text = gift.price
            holder.expire.visibility = View.GONE
        }
        // Only a label with a positive resId counts, because that resId becomes the background; if
        // no label qualifies, the label view is hidden.
        val label = gift.labelList?.firstOrNull { it.resId > 0 }
        holder.label.visibility = if (label == null) View.GONE else View.VISIBLE
        label?.let {
            holder.label.text = it.name
            holder.label.setBackgroundResource(it.resId)
        }
        val discount = giftDiscountPropBeanList.firstOrNull { it.giftId == gift.id }
        // If several props match one gift, the first wins; if none match, the tag text is set to
        // null and the view hidden.
        holder.discount.visibility = if (discount == null) View.GONE else View.VISIBLE
        holder.discount.text = discount?.tag
        val selected = MultiGiftSecnCheckUtils.selectedGift
        holder.itemView.isSelected =
            selected != null && selected.typePos == typePosition && selected.giftPos == position
        holder.itemView.setOnClickListener {
            // The position is read at click time, so a cell that moved since binding still selects
            // the gift it now shows; NO_POSITION, as during removal, is ignored.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) selectGift(gifts[pos], pos)
        }
    }

    private fun selectGift(gift: Gift, position: Int) {
        // The shared selection is written before the event goes out, so anything reading
        // selectedGift then sees this category and position.
        MultiGiftSecnCheckUtils.selectedGift = WantGift(gift.id, typePosition, position, gift.cid)
        val selectGiftInfo = SelectGiftInfo()
        selectGiftInfo.selectedGiftId = gift.id
        selectGiftInfo.gift = gift
        selectGiftInfo.isShowPopDes = true
        // The gift box's observer stores the selection and refreshes every page's highlight.
        EventManager.getDefault().nodifyObservers(GiftBoxSelectEvent(selectGiftInfo), "")
    }
}
