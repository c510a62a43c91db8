/*
 * Content type function that returns null for every item.
 */
package com.velralia.feature.backgroundselector

internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
