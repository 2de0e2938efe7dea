/*
 * Treats a null collection the same as one with no elements.
 */
package cn.v6.v6library.utils

object CollectionUtils {

    fun isEmpty(c: Collection<*>?): Boolean = c == null || c.isEmpty()
}
