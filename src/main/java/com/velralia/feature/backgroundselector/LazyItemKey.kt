/*
 * Turns a per-item key function into an index lookup over a fixed list.
 */
package com.velralia.feature.backgroundselector

internal class LazyItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
