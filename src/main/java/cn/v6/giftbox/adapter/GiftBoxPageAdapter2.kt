/*
 * Shows gift categories as pages of an outer RecyclerView, each holding that category's gifts in a
 * nested paged BoxRecyclerView with a row of page dots below it. A full bind creates or refreshes
 * the nested GiftBoxRecycleViewAdapter, then rebuilds the dots from the gift count, and the
 * holder's page listener moves the selected dot as the user pages. All nested lists share one
 * RecycledViewPool, and the shared animator pauses while any nested list moves and restarts once
 * it is idle. selectGift must run before scrollSelectGift, whose payload bind scrolls to the
 * wanted gift and reports its view for a guide. In stock-upgrade mode the category tagged "11"
 * shows a title and text panel instead of gifts.
 */
package cn.v6.giftbox.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.v6.gift.bean.Gift
import cn.v6.gift.bean.WrapGiftType
import cn.v6.giftbox.R
import cn.v6.giftbox.bean.GiftDiscountPropBean
import cn.v6.giftbox.bean.WantGift
import cn.v6.giftbox.utils.GiftBoxAnimatorUtils
import cn.v6.giftbox.utils.MultiGiftSecnCheckUtils
import cn.v6.giftbox.view.BoxRecyclerView
import cn.v6.giftbox.view.pagegrid.PageGridDecoration
import cn.v6.v6library.utils.DensityUtil
import cn.v6.v6library.utils.LogUtils

/**
 * 类介绍：礼物盒子网格布局，每个礼物分类item嵌套了一个RecyclerView
 */
open class GiftBoxPageAdapter2(context: Context, displayWrapTypeList: List<WrapGiftType>) : RecyclerView.Adapter<GiftBoxPageAdapter2.GiftViewHolder>()
{

    private val LOGTAG: String = "GiftBoxPageAdapter2"

    private var mContext: Context = context
    /**
     * Nullable, in which case getItemCount is 0; positions from the outer list index straight into
     * it.
     */
    private var mDisplayWrapTypeList: List<WrapGiftType>? = displayWrapTypeList

    /**
     * Set from outside; while null, scrolling a nested list starts no animation.
     */
    var animatorUtils: GiftBoxAnimatorUtils? = null

    var isStockUpgrade = false//是否库存转增
    var upgradeTitle = ""//升级标题
    var upgradeContent = ""//升级文案

    /**
     * Handed to each nested adapter only during a full bind, so replacing it shows on screen after
     * the next bind.
     */
    var giftDiscountPropBeanList:List<GiftDiscountPropBean> = ArrayList<GiftDiscountPropBean>()//折扣道具数据集合

    /**
     * One pool serves every nested list, so gift item views recycled on one category page can be
     * reused on another.
     */
    var viewPool = RecyclerView.RecycledViewPool()

    var onGuideGiftViewListener: OnGuideGiftViewListener? = null

    /**
     * Set by selectGift and read by the payload bind; its coordinate flag allows one guide report
     * per request.
     */
    var wantGift: WantGift? = null

    interface OnGuideGiftViewListener
    {
        fun updateGuideGiftViewPos(view: View)
    }

    init
    {
        // Ids come from getItemId as the position, so they stay stable only while the category
        // order does not change.
        setHasStableIds(true)
        //嵌套RecyclerView共用的缓存池大小
        viewPool.setMaxRecycledViews(1, 10)
        // View type 2 may keep 20 spare views against 10 for type 1; other types keep the pool's
        // default cap.
        viewPool.setMaxRecycledViews(2, 20)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder
    {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.page_item_giftbox2, parent, false)
        return GiftViewHolder(itemView)
    }

    inner class GiftViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        var mRecycleView: BoxRecyclerView? = null
        var mPointContainer: LinearLayout? = null
        var mUpgradeTitleTv: TextView? = null//标题
        var mUpgradeContentTv: TextView? = null//内容
        var stockUpgraded: LinearLayout? = null//库存升级
        /**
         * Index of the dot drawn as selected, which selectPoint unhighlights before moving the
         * selection.
         */
        var pos: Int = 0//当前选中的点

        init
        {
            mRecycleView = itemView.findViewById(R.id.gv_page_item_recycle)
            mPointContainer = itemView.findViewById(R.id.point_container)
            mUpgradeTitleTv = itemView.findViewById(R.id.tv_title)
            mUpgradeContentTv = itemView.findViewById(R.id.tv_content)
            stockUpgraded = itemView.findViewById(R.id.layout_stock_upgraded)

            mRecycleView?.setItemViewCacheSize(10)
            mRecycleView?.setHasFixedSize(true)

            mRecycleView?.setRecycledViewPool(viewPool)
            mRecycleView?.addOnScrollListener(object : RecyclerView.OnScrollListener()
            {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // The tag holds the outer category position written in onBindViewHolder, which
                    // tells the animator which page came to rest.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    {
                        animatorUtils?.resume()
                        animatorUtils?.startAnimation(recyclerView, recyclerView.tag as Int)
                    }

                    // Both dragging and settling pause, so animation restarts only in the idle
                    // branch above.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING)
                    {
                        animatorUtils?.pause()
                    }
                }
            })
            mRecycleView?.setPageListener(object: BoxRecyclerView.PageListener
            {
                override fun pageIndex(currentIndex: Int, total: Int)
                {//当滚动翻页时
                    // The page index is used directly as the dot index.
                    selectPoint(currentIndex)
                }
            })
        }


        /**
         * If either index has no dot, for example after the dots were removed for a single-page
         * category, nothing changes and pos keeps its old value. Dots are cast to ImageView, as
         * addPoint builds them.
         */
        internal fun selectPoint(cur: Int)
        {
            val startView = mPointContainer?.getChildAt(pos)
            val endView = mPointContainer?.getChildAt(cur)
            if (startView != null && endView != null)
            {
                val startImg = startView as ImageView
                val endImg = endView as ImageView
                startImg.setImageResource(getUnselectPointRes())
                endImg.setImageResource(getSelectPointRes())
                pos = cur
            }
        }
    }

    override fun getItemCount(): Int {
        mDisplayWrapTypeList ?.let { return mDisplayWrapTypeList!!.size }
        return 0
    }

    /**
     * Only the first payload is examined. The string "redPacket" refreshes the whole nested list;
     * any other payload, such as the WantGift from scrollSelectGift, scrolls to the wanted gift.
     */
    override fun onBindViewHolder(holder: GiftViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) onBindViewHolder(holder, position) else
        {
            val payload = payloads[0]
            val nestedRecyclerView = holder.mRecycleView
            nestedRecyclerView?.let {
                val adapter = nestedRecyclerView.adapter
                if ("redPacket" == payload)
                {//免费资源id消息发生变化
                    adapter?.let { it.notifyDataSetChanged() }
                } else {
                    adapter?.let {
                        val tag = mDisplayWrapTypeList?.get(position)?.tag
                        // The stock-upgrade panel hides the nested list, so there is nothing to
                        // scroll to.
                        if (tag == "11" && isStockUpgrade)//是否是库存转增展示
                            return

                        val wantGift = this.wantGift
                        if (wantGift != null) {
                            val giftPos = wantGift.giftPos
                            LogUtils.e(LOGTAG, "滚动到选中giftPos: " + giftPos + "  当前标题position: " + position)
                            nestedRecyclerView.scrollToPosition(giftPos)
                            // The 200 ms delay gives the nested list time to lay out after the
                            // jump, so findViewHolderForAdapterPosition can find the gift's
                            // holder.
                            nestedRecyclerView.postDelayed({
                                // Reads the property at run time rather than the captured local,
                                // and clears coordinate first, so a second delayed run does not
                                // report again.
                                if (this.wantGift!!.coordinate)
                                {
                                    this.wantGift!!.coordinate = false
                                    val holderItem = nestedRecyclerView.findViewHolderForAdapterPosition(giftPos)
                                    // If the gift is still not laid out, nothing is reported and
                                    // the flag stays cleared.
                                    if (holderItem != null) {
                                        onGuideGiftViewListener?.let {
                                            val view = holderItem.itemView
                                            it.updateGuideGiftViewPos(view)
                                        }
                                    }
                                }
                            }, 200)
                        }
                    }
                }
            }
        }
    }




    override fun onBindViewHolder(holder: GiftViewHolder, position: Int) {
        val nestedRecyclerView = holder.mRecycleView
        // The cast requires a non-null list and category at this position.
        val typeGiftList = mDisplayWrapTypeList?.get(position)?.typeGiftList as List<Gift>


        // The "11" category passes setStock(true) to its nested adapter even when the upgrade
        // panel is not shown.
        val isUpgrade = mDisplayWrapTypeList?.get(position)?.tag == "11"//是否是库存转增标题

        setStockUpgrade(isUpgrade, holder)//设置库存升级

        if (nestedRecyclerView != null)
        {
            //标签设置position
            val adapter1 = nestedRecyclerView.adapter
            // Read back by the scroll listener as the animator's position.
            nestedRecyclerView.setTag(position)

            val adapter: GiftBoxRecycleViewAdapter
            if (adapter1 == null)
            {
                //绑定新数据
                adapter = GiftBoxRecycleViewAdapter(mContext, typeGiftList)
                LogUtils.e(LOGTAG, "page2 onBindViewHolder " + position + " " + adapter)
                adapter.setHasStableIds(true)
                adapter.setStock(isUpgrade)
                //设置选中类型位置
                adapter.setTypePosition(position)
                adapter.setGiftDiscountPropBeanList(giftDiscountPropBeanList)
                // The decoration is added only when the adapter is created, so rebinding a
                // recycled holder does not stack decorations.
                nestedRecyclerView.addItemDecoration(PageGridDecoration(2, 4, 0, DensityUtil.dip2px(5F)))
                nestedRecyclerView.setAdapter(adapter)
            } else
            {
                adapter = adapter1 as GiftBoxRecycleViewAdapter
                //设置选中类型位置
                adapter.setTypePosition(position)
                adapter.setStock(isUpgrade)
                GiftBoxRecycleViewAdapter.setGiftList(adapter, typeGiftList)
                adapter.setGiftDiscountPropBeanList(giftDiscountPropBeanList)
                adapter.notifyDataSetChanged()
            }
            val mPointContainer = holder.mPointContainer
            // Dots appear only when gifts exceed getPageCount(). With getPageCount() of 8 and 19
            // gifts, 19 / 8 = 2 with remainder 3, giving 3 dots.
            if (adapter.getItemCount() > nestedRecyclerView.getPageCount())
            {
                var pointNum = adapter.getItemCount() / nestedRecyclerView.getPageCount()
                if (adapter.getItemCount() % nestedRecyclerView.getPageCount() != 0) {
                    pointNum++
                }

                val pageIndex = nestedRecyclerView.getPageIndex()
                LogUtils.i("RecycleViewEmbedViewPage2", "position=" + position + " itemCount=" + adapter.getItemCount() + " pointNum=" + pointNum)
                // Dots rebuilt for another count mark pageIndex, or the first dot past the last.
                if (mPointContainer!!.childCount != pointNum) holder.pos = if (pageIndex < pointNum) pageIndex else 0
                addPoint(pointNum, mPointContainer, pageIndex)
            } else
            {
                // Clears dots left by the category this recycled holder showed before.
                if (mPointContainer != null)
                {//item局部刷新时会调用，不能删除这个操作
                    mPointContainer.removeAllViews()
                }
            }
        }
    }


    /**
     * 设置库存升提升
     */
    private fun setStockUpgrade(isUpgrade: Boolean, holder: GiftViewHolder) {
        // The panel needs both the category tag "11" and the adapter-wide isStockUpgrade flag.
        if (isUpgrade && isStockUpgrade)
        {
            holder.stockUpgraded?.setVisibility(View.VISIBLE)
            holder.mRecycleView?.setVisibility(View.GONE)
            holder.mPointContainer?.setVisibility(View.GONE)
            //升级标题
            holder.mUpgradeTitleTv?.text = upgradeTitle
            //升级文案
            holder.mUpgradeContentTv?.text = upgradeContent

        } else {
            holder.stockUpgraded?.setVisibility(View.GONE)
            holder.mRecycleView?.setVisibility(View.VISIBLE)
            holder.mPointContainer?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * When the wanted count equals the current number of dots, the row and its selection are left
     * untouched. A count of 0 falls through and only clears the container.
     */
    private fun addPoint(num: Int, mPointContainer: LinearLayout?, pageIndex: Int) {
        if (num > 0)
        {
           val index = mPointContainer?.childCount
           if (mPointContainer!= null && num == index) {
                LogUtils.e("RecycleViewEmbedViewPage2", "removeAllViews return")
                return
            }
        }
        mPointContainer?.removeAllViews()
        LogUtils.e("RecycleViewEmbedViewPage2", "removeAllViews" + Thread.currentThread())

        var pageindex1 = pageIndex
        // A page index past the last dot, such as 4 with 3 dots, selects dot 0, matching the
        // holder.pos rule in onBindViewHolder.
        if (pageIndex >= num) {
            pageindex1 = 0
        }
        for (i in 0 until num)
        {
            val point = ImageView(mContext)
            point.setPadding(DensityUtil.dip2px(2F), 0, DensityUtil.dip2px(4F), 0)
            if (i == pageindex1)
            {
                point.setImageResource(getSelectPointRes())
            } else {
                point.setImageResource(getUnselectPointRes())
            }
            // Each dot is a 10dp square with 2dp padding on the left and 4dp on the right.
            mPointContainer?.addView(point, DensityUtil.dip2px(10F), DensityUtil.dip2px(10F))
            LogUtils.i("RecycleViewEmbedViewPage2", "for "+ i + " pointNum=" + num + " pageIndex="+pageIndex+"  add point "+i+" w: "+point.measuredWidth+" h: "+point.measuredHeight)
        }
    }




    /**
     * 以position作为item的稳定id
     * @param position
     * @return
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onViewRecycled(holder: GiftViewHolder)
    {
        super.onViewRecycled(holder)
    }

    //选中图片

    open fun getSelectPointRes(): Int {
        // Open so subclasses can swap the selected-dot drawable; selectPoint and addPoint both use
        // it.
        return R.drawable.rooms_third_banner_feature_point_cur
    }

    //未选中图片

    open fun getUnselectPointRes(): Int {
        // Open so subclasses can swap the drawable for unselected dots.
        return R.drawable.rooms_third_banner_feature_point
    }

    //选择礼物

    fun selectGift(wantGift: WantGift) {
        // Only records the request; nothing scrolls until scrollSelectGift is called.
        this.wantGift = wantGift
        MultiGiftSecnCheckUtils.selectedGift = wantGift
    }

    fun scrollSelectGift() {
        if (wantGift != null) {
            val typePos = wantGift?.typePos
            if (typePos != null) {
                // Passing the WantGift as payload routes to the payload bind for that category and
                // does not rebuild the whole page.
                notifyItemChanged(typePos, wantGift)
            }
        }
    }

    /**
     * 库存转增发生变化
     */
    fun updateStockGiftUpgrade(isUpgrade: Boolean, upgradeTitle: String, upgradeContent: String) {
        // Only stores the values; visible pages change on their next bind, so the caller has to
        // notify the adapter.
        isStockUpgrade = isUpgrade
        this.upgradeTitle = upgradeTitle
        this.upgradeContent = upgradeContent
    }

}
