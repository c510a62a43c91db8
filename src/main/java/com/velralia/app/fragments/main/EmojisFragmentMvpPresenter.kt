/*
 * Drives the main emoji screen: on first attach it reads the stored face style off the main thread
 * and pushes it to the view, and on each resume it logs analytics and updates first-launch and
 * sticker-list flags in ProfileStorage. Dependencies come from Kodein through the supplied
 * context, and background work runs in a scope that onDestroy cancels. Scroll events trigger a
 * view pager rebuild only for the KENGA face style.
 */
package com.velralia.app.fragments.main

import android.content.Context
import androidx.fragment.app.Fragment
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.repository.BillingRepository
import com.velralia.core.utils.PackageUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import org.threeten.bp.ZonedDateTime

@InjectViewState
class EmojisFragmentMvpPresenter(private val context: Context) : MvpPresenter<EmojisFragmentMvpView>(),  KodeinAware {

    override val kodein: Kodein by kodein(context)

    private val profileStorage by instance<ProfileStorage>()
    private val repositoryBilling by instance<BillingRepository>()

    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope, and Dispatchers.IO
     * keeps the ProfileStorage read off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Premium channel of [BillingRepository].
     */
    val hasPremiumSubscriptionReceiveChannel: ReceiveChannel<Boolean>
        get() = repositoryBilling.hasPremiumReceiveChannel

    /**
     * Has premium of [BillingRepository].
     */
    val hasSubscription: Boolean
        get() = repositoryBilling.hasPremium

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        MirrorAnalytics.logEventMainScreenCreated(profileStorage.isFirstLaunch)

        coroutineScope.launch {
            val faceStyle = profileStorage.faceStyle
            // View state commands are delivered on the main thread
            withContext(Dispatchers.Main) {
                viewState.setFaceStyle(faceStyle)
            }
        }
    }

    override fun onDestroy() {
        // Cancelling before super.onDestroy means a launch still waiting to enter withContext is
        // cancelled instead of calling viewState.
        coroutineScope.cancel()

        super.onDestroy()
    }

    fun onResume() {
        // isFirstLaunch is logged before it is cleared, so only the first resume that finds it set
        // reports true; every later resume reports false.
        MirrorAnalytics.logEventMainScreenOpened(profileStorage.isFirstLaunch)
        profileStorage.isFirstLaunch = false

        profileStorage.isStickerListOpenedOnce = true

        profileStorage.setStickerListOpenedFirstDateCompat()

        // The date is written only when absent, so it keeps the moment the list was first opened
        // and later resumes leave it unchanged.
        if (profileStorage.stickerListFirstOpenedDate == null) {
            profileStorage.stickerListFirstOpenedDate = ZonedDateTime.now()
        }
    }

    fun onViewPagerItemScrolled(item: Fragment, pageId: String) {
        // faceStyle is read on the calling thread here; for every style other than KENGA the
        // scroll event is ignored.
        if (profileStorage.faceStyle == FaceStyle.KENGA) {
            viewState.rebuildViewPagerAfterScroll(item, pageId)
        }
    }

    fun isInstagramInstalled(): Boolean = PackageUtils.isPackageInstalled(
        ShareTargetPackageName.INSTAGRAM.packageName,
        context.packageManager
    )
}
