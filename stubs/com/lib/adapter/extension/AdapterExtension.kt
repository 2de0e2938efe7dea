// Replacement for the RecyclerView adapter DSL com.lib.adapter, which no registry here serves: a
// real RecyclerView adapter with only the members the gift box calls.
package com.lib.adapter.extension

import com.lib.adapter.RecyclerViewAdapter

/** Sets the items to those of [list]. */
fun <A : RecyclerViewAdapter<*>> A.putItems(list: List<*>): A = apply { updateItems(list) }
