/*
 * Orders share targets by a fixed priority per package, highest first, with package name breaking
 * ties.
 */
package com.velralia.app.utils

import com.velralia.app.ShareItem

object ShareItemSortUtils {
	@JvmStatic
	val PROFILE_EXPRESSION_KIT = "com.facebook.profileexpressionkit"
	@JvmStatic
	val INSTAGRAM_STORIES = "com.instagram.story"

	/**
	 * Higher scores sort earlier; packages missing from this map score 0, so every listed package
	 * with a positive score precedes unlisted ones while the maps entry at -1000 falls after them.
	 * Equal scores, like both Instagram entries at 1000, fall back to name order.
	 */
	private val sortOrder = mapOf<String, Int>(
		PROFILE_EXPRESSION_KIT to 1700,
		"com.whatsapp" to 1600,
		"com.facebook.orca" to 1500,
		"com.google.android.apps.photos" to 1400,
		"org.telegram.messenger" to 1300,
		"jp.naver.line.android" to 1200,
		"com.facebook.katana" to 1100,
		"com.instagram.android" to 1000,
		INSTAGRAM_STORIES to 1000,
		"com.android.mms" to 900,
		"com.samsung.android.messaging" to 800,
		"com.google.android.talk" to 700,
		"com.viber.voip" to 600,
		"com.vkontakte.android" to 500,
		"com.twitter.android" to 400,
		"com.snapchat.android" to 300,
		"com.facebook.lite" to 200,
		"com.tencent.mm" to 200,
		"com.bbm" to 200,
		"com.verizon.messaging.vzmsgs" to 200,
		"com.google.android.apps.messaging" to 200,
		"com.google.android.apps.tachyon" to 200,
		"com.gbwhatsapp" to 200,
		"com.zing.zalo" to 200,
		"com.textra" to 200,
		"com.kakao.talk" to 200,
		"com.skype.raider" to 200,
		"com.google.android.apps.fireball" to 200,
		"com.google.android.keep" to 100,
		"com.samsung.android.app.memo" to 100,
		"com.niksoftware.snapseed" to 100,
		"com.picsart.studio" to 100,
		"com.hanista.mobogram" to 100,
		"com.facebook.mlite" to 100,
		"com.google.android.apps.docs" to 100,
		"com.google.android.apps.maps" to -1000
	)

	@JvmStatic
	fun sorted(shareItems: List<ShareItem>): List<ShareItem> {
		// Example: com.whatsapp (1600) precedes an unlisted package (0); two unlisted packages
		// compare by ascending packageName.
		val codeComparator = compareByDescending<ShareItem> { sortOrder[it.packageName] ?: 0 }
		return shareItems
			.sortedWith(codeComparator.thenBy { it.packageName })
	}
}
