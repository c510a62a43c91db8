/*
 * Defines a fragment that adds nothing to MirrorFragment, so all its behavior is inherited.
 */
package com.velralia.app.fragments.main.stickerpacks

import com.velralia.app.fragments.MirrorFragment

class SelectMemojiForStickerpackFragment : MirrorFragment() {
}
