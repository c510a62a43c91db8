/*
 * Sets dyn to null and the three flags to false by default, while subclasses supply faceId and
 * locale.
 */
package com.velralia.core.data

import java.util.Locale

abstract class LocalEmoji : Emoji {
    override var dyn: String? = null
    override var isFriendmoji: Boolean = false
    override var isPaid: Boolean = false
    override var isAnimated: Boolean = false
    abstract val faceId: String
    abstract val locale: Locale
}
