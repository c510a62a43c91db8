/*
 * Describes the Facebook profile expression kit as a share target, exposing its package name, a
 * fixed caption and an icon built from a drawable, the last two as Singles.
 */
package com.velralia.app

import android.content.Context
import android.graphics.drawable.Drawable
import com.velralia.core.utils.BitmapUtils
import com.velralia.app.utils.ShareItemSortUtils
import io.reactivex.Single

class FacebookProfileExpressionKitShareItem(context: Context) : ShareItem {

    companion object {
        var PACKAGE_NAME: String = "com.facebook.profileexpressionkit"
            private set

        /**
         * The companion's init overwrites the literal default with the value from
         * ShareItemSortUtils, so that value is what packageName receives.
         */
        init {
            PACKAGE_NAME = ShareItemSortUtils.PROFILE_EXPRESSION_KIT
        }
    }

    override val packageName: String =
            FacebookProfileExpressionKitShareItem.PACKAGE_NAME

    override val caption: Single<CharSequence> =
            Single.just("Facebook profile")

    override val icon: Single<Drawable>
            = BitmapUtils.createIconDrawableSingle(context, R.drawable.facebook_profile_expression_kit_avatar)
}
