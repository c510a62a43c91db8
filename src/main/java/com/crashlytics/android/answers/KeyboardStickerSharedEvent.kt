/*
 * Builds a "Keyboard sticker shared" custom event with the sticker id, emotion, host and a
 * friendmoji flag as attributes.
 */
package com.crashlytics.android.answers

class KeyboardStickerSharedEvent(stickerId: String, isFriendmoji: Boolean, emotion: String, host: String) :
        CustomEvent("Keyboard sticker shared") {

    init {
        putCustomAttribute("sticker_id", stickerId)
        // The Boolean is stored as the number 1 or 0.
        putCustomAttribute("is_friendmoji", if (isFriendmoji) 1 else 0)
        putCustomAttribute("emotion", emotion)
        putCustomAttribute("host", host)
    }

}
