// Stand-in for the Facebook App Links SDK (com.facebook.applinks.AppLinkData), which no registry
// serves: reads the app link data that an activity was started with (its "al_applink_data" extra).
package com.facebook.applinks

import android.app.Activity
import android.net.Uri

class AppLinkData private constructor(val targetUri: Uri?) {

    companion object {
        @JvmStatic
        fun createFromActivity(activity: Activity): AppLinkData? {
            val data = activity.intent?.getBundleExtra("al_applink_data") ?: return null
            return AppLinkData(data.getString("target_url")?.let(Uri::parse))
        }
    }
}
