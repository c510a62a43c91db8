// Stand-in for the Facebook Messenger share SDK (com.facebook.messenger), which no registry serves:
// hands the content to the Messenger app through an ACTION_SEND intent for a result.
package com.facebook.messenger

import android.app.Activity
import android.content.Intent
import android.net.Uri

class ShareToMessengerParams private constructor(val uri: Uri, val mimeType: String) {

    class Builder internal constructor(private val uri: Uri, private val mimeType: String) {
        fun build() = ShareToMessengerParams(uri, mimeType)
    }

    companion object {
        @JvmStatic
        fun newBuilder(uri: Uri, mimeType: String) = Builder(uri, mimeType)
    }
}

object MessengerUtils {

    const val PACKAGE_NAME = "com.facebook.orca"

    @JvmStatic
    fun shareToMessenger(activity: Activity, requestCode: Int, params: ShareToMessengerParams) {
        val intent = Intent(Intent.ACTION_SEND)
            .setPackage(PACKAGE_NAME)
            .setType(params.mimeType)
            .putExtra(Intent.EXTRA_STREAM, params.uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, requestCode)
    }
}
