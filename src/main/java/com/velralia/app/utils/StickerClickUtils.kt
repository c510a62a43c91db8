/*
 * Builds intents describing a sticker or banner tap, with extras keyed by MainActivity and
 * EmojisGridFragment constants.
 */
package com.velralia.app.utils

import android.content.Intent
import android.graphics.Point

import com.velralia.app.feature.settings.BannerEnum
import com.velralia.app.activities.MainActivity
import com.velralia.app.data.LocalizedEmoji
import com.velralia.app.fragments.main.EmojisGridFragment

object StickerClickUtils {
	/**
	 * Stores the sticker, its position within the section and the touch Point as extras.
	 */
	fun createClickIntent(
			section: Int,
			positionInSection: Int,
			touchPoint: Point,
			sticker: LocalizedEmoji
	): Intent {
		val intent = Intent()
		intent.putExtra(MainActivity.EXTRA_STICKER, sticker)
		intent.putExtra(EmojisGridFragment.EXTRA_EMOJI_POSITION, positionInSection)
		intent.putExtra(MainActivity.EXTRA_STICKER_TOUCH_POINT, touchPoint)
		return intent
	}

	/**
	 * Like the overload above but without the touch point extra.
	 */
	fun createClickIntent(
		positionInSection: Int,
		sticker: LocalizedEmoji
	): Intent {
		val intent = Intent()
		intent.putExtra(MainActivity.EXTRA_STICKER, sticker)
		intent.putExtra(EmojisGridFragment.EXTRA_EMOJI_POSITION, positionInSection)
		return intent
	}

	/**
	 * A banner tap carries only the banner value, no sticker extras.
	 */
	fun createClickIntent(bannerItem: BannerEnum): Intent {
		val intent = Intent()
		intent.putExtra(EmojisGridFragment.EXTRA_BANNER, bannerItem)
		return intent
	}
}
