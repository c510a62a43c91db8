/*
 * Finds the apps that accept a text/plain ACTION_SEND intent, keeps one entry per package and
 * gives the sorted list to the view on first attach. Choosing a target calls
 * setIsAppSharedOnce(true), starts the send intent limited to that package, logs an analytics
 * event and asks the view to close. Any throwable from those steps is logged and shown to the user
 * as an error message. The package query runs only once, during construction.
 */
package com.velralia.app.fragments.main.share

import android.content.Context
import android.content.Intent

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.ResolveInfoShareItem
import com.velralia.app.ShareItem
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.utils.ShareItemSortUtils

import timber.log.Timber

@InjectViewState
class ShareAppMvpPresenter(context: Context) : MvpPresenter<ShareAppMvpView>() {

    /**
     * Only the application context is kept, so a presenter that outlives the fragment holds no
     * activity.
     */
    private val context: Context = context.applicationContext
    private val resources = context.resources
    private val packageManager = context.packageManager
    private val profileStorage = MirrorApplication.instance.profileStorage

    private val applicationName = resources.getString(R.string.app_name)
    private val branchUrl = resources.getString(R.string.branch_static_app_url)

    private val resolveInfoList = packageManager.queryIntentActivities(queryIntent(), 0)
    /**
     * distinctBy keeps the first entry for each package, so an app with two send activities
     * appears once and can be targeted by package alone.
     */
    private val shareItems = resolveInfoList.map { ResolveInfoShareItem(context, it) }.distinctBy { it.packageName }
    private val shareText = context.resources.getString(R.string.share_text) + " " + branchUrl

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setShareItems(ShareItemSortUtils.sorted(shareItems))
    }

    private fun queryIntent(): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = INTENT_TYPE
        intent.putExtra(Intent.EXTRA_SUBJECT, applicationName)
        intent.putExtra(Intent.EXTRA_TEXT, shareText)
        return intent
    }

    private fun shareIntent(shareItem: ShareItem) = queryIntent().apply {
        setPackage(shareItem.packageName)
        // NEW_TASK is required because the launch goes through the application context, not an
        // activity.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    fun share(shareItem: ShareItem) {
        // The flag is set before the launch attempt, so it stays true even if starting the
        // activity fails.
        profileStorage.setIsAppSharedOnce(true)

        try {
            context.startActivity(shareIntent(shareItem))
            MirrorAnalytics.logEventShareAppDialogShare(shareItem.packageName)

            dismiss()
        } catch (e: Throwable) {
            Timber.e(e)
            viewState.showError(context.getString(R.string.app_sharing_failed))
        }
    }

    fun dismiss() {
        viewState.dismiss()
    }

    companion object {
        private const val INTENT_TYPE = "text/plain"
    }

}
