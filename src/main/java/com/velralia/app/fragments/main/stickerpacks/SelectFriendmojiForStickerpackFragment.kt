/*
 * Declares a fragment type that adds no members and inherits all behavior from MirrorFragment.
 */
package com.velralia.app.fragments.main.stickerpacks

import com.velralia.app.fragments.MirrorFragment

class SelectFriendmojiForStickerpackFragment : MirrorFragment() {
}
