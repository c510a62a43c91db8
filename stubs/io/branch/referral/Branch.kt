// Stand-in for the Branch deep-linking SDK (io.branch.referral.Branch), which no registry serves.
// It has no link server: a session hands the listener the link data of the intent, if any, as its
// referring parameters.
package io.branch.referral

import android.app.Activity
import android.content.Context
import android.net.Uri
import org.json.JSONObject

class Branch private constructor() {

    fun interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
    }

    fun interface BranchLinkCreateListener {
        fun onLinkCreate(url: String?, error: BranchError?)
    }

    class InitSessionBuilder internal constructor(private val activity: Activity) {
        private var callback: BranchReferralInitListener? = null
        private var data: Uri? = null

        fun withCallback(callback: BranchReferralInitListener) = apply { this.callback = callback }

        fun withData(data: Uri?) = apply { this.data = data }

        fun init() {
            val params = JSONObject()
            val uri = data ?: activity.intent?.data
            uri?.queryParameterNames?.forEach { name -> params.put(name, uri.getQueryParameter(name)) }
            callback?.onInitFinished(params, null)
        }

        fun reInit() = init()
    }

    companion object {
        private var autoInstance: Branch? = null

        @JvmStatic
        fun getAutoInstance(context: Context): Branch = autoInstance ?: Branch().also { autoInstance = it }

        @JvmStatic
        fun sessionBuilder(activity: Activity) = InitSessionBuilder(activity)
    }
}
