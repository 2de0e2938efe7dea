// Replacement for the RecyclerView adapter DSL com.lib.adapter, which no registry here serves: a
// real RecyclerView adapter with only the members the gift box calls.
package com.lib.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import kotlin.reflect.KClass

/**
 * Items of the classes given by [match], each shown with its layout; rows are bound by the
 * [holderBindListener] and report taps to the [clickListener].
 */
open class RecyclerViewAdapter<T>(private val context: Context) : RecyclerView.Adapter<RecyclerViewHolder>() {

    internal val items = mutableListOf<Any?>()
    internal val layouts = mutableListOf<Pair<KClass<*>, Int>>()
    internal var bindListener: ((RecyclerViewHolder, Int) -> Unit)? = null
    internal var itemClickListener: ((View, Int) -> Unit)? = null

    @Suppress("UNCHECKED_CAST")
    fun <R> getItem(position: Int): R = items[position] as R

    /**
     * Replaces the items with those of [list].
     */
    fun updateItems(list: List<*>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = layouts.indexOfFirst { it.first.isInstance(items[position]) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder =
        RecyclerViewHolder(LayoutInflater.from(context).inflate(layouts[viewType].second, parent, false))

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        holder.itemView.setOnClickListener { view ->
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) itemClickListener?.invoke(view, pos)
        }
        bindListener?.invoke(holder, position)
    }
}

class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun <V : View> getView(id: Int): V = itemView.findViewById(id)
}

/** Shows items of [kClass] with the layout [layoutId]. */
fun <A : RecyclerViewAdapter<*>> A.match(kClass: KClass<*>, @LayoutRes layoutId: Int): A =
    apply { layouts.add(kClass to layoutId) }

fun <A : RecyclerViewAdapter<*>> A.holderBindListener(listener: (holder: RecyclerViewHolder, position: Int) -> Unit): A =
    apply { bindListener = listener }

fun <A : RecyclerViewAdapter<*>> A.clickListener(listener: (view: View, position: Int) -> Unit): A =
    apply { itemClickListener = listener }

/** Sets this adapter on [recyclerView]. */
fun <A : RecyclerViewAdapter<*>> A.attach(recyclerView: RecyclerView): A = apply { recyclerView.adapter = this }
