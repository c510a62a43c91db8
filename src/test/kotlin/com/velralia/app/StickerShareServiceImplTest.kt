package com.velralia.app

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.Uri
import com.velralia.app.dynamiclinks.DynamicLinksModule
import com.velralia.app.feature.friendmoji.AddFaceUrlRepository
import com.velralia.app.fragments.main.openMemojiTab
import com.velralia.app.fragments.main.share.ShareStickerFragment
import com.velralia.app.fragments.main.awaitShown
import com.velralia.app.fragments.main.views
import com.velralia.app.fragments.main.waitFor
import com.velralia.app.friendmojis.AddFaceUrlBuilder
import com.velralia.app.widgets.StickerView
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.StickerShareService
import com.velralia.core.data.FaceActiveState
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.ApplicationNameRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.data.repository.StickerImageAnalytics
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.EmojiRoom
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingPaywall
import com.velralia.core.monetization.Paywall
import com.velralia.core.monetization.PremiumProduct
import com.velralia.core.network.MirrorApiRepository
import com.velralia.feature.keyboard.keyboardTestModule
import com.velralia.stubserver.MirrorStubServer
import com.velralia.testing.AppStart
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.DirectDI
import org.kodein.di.bind
import org.kodein.di.bindConstant
import org.kodein.di.bindInstance
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Kept for KeyboardStickerCommitTest until that test starts from AppStart too.
 *
 * The application bindings that sharing a sticker reaches, each built by the app's own builder,
 * with StickerShareService bound by StickerShareServiceBinding, the server stand-in at [server]
 * and the user unpaid.
 */
fun stickerShareTestDI(app: Application, server: MirrorStubServer, more: DI.MainBuilder.() -> Unit = {}) =
    DI(allowSilentOverride = true) {
        import(keyboardTestModule(app, mutableListOf()))
        import(DynamicLinksModule.DIModule)
        bind<ApiEndpointRepository>() with singleton {
            object : ApiEndpointRepository {
                override val apiEndpoint = server.url
            }
        }
        bind<BillingRepository>() with singleton {
            object : BillingRepository {
                override val hasPremiumStateFlow = MutableStateFlow(false)
                override suspend fun getPaywallWithId(id: String): Paywall = error("no paywall")
                override suspend fun getMonetizationOnboardingPaywall(): MonetizationOnboardingPaywall? = null
                override fun logShowPaywall(paywall: Paywall) = Unit
                override suspend fun makePurchase(activity: Activity, product: PremiumProduct) = error("no purchase")
            }
        }
        bind<ApplicationNameRepository>() with singleton {
            object : ApplicationNameRepository {
                override val applicationName = "Mirror"
            }
        }
        bindConstant(tag = com.velralia.core.DiTag.FILE_PROVIDER_AUTHORITY) { "com.velralia.app.fileprovider" }
        bindInstance<AddFaceUrlRepository> { AddFaceUrlBuilder }
        bind<PermissionRequestsManager>() with singleton { PermissionRequestsManagerBinding(this) }
        bind<EmojiRepository>() with singleton { EmojiRepositoryFactory(this) }
        bind<EmojiSortRepository>() with singleton { EmojiSortRepositoryProvider(this) }
        bind<StickerPathRepository>() with singleton { StickerPathRepositoryFactory(this) }
        bind<SharedItemRepository>() with singleton { SharedItemRepositoryBinding()(this) }
        bind<StickerImageDownloadService>() with singleton { StickerImageDownloadServiceBinding(this) }
        bind<StickerDownloadService>() with singleton { StickerDownloadServiceBinding(this) }
        bind<StickerImageAnalytics>() with singleton { StickerImageAnalyticsBinding()(this) }
        bind<StickerImageRepository>() with singleton { StickerImageRepositoryBinding()(this) }
        bind<StickerShareService>() with singleton { StickerShareServiceBinding(this) }
        more()
    }

/** The user's face "a" and its sticker "wave", with the image templates the server gives. */
fun givenSticker(di: DirectDI): Sticker = runBlocking {
    val db = di.instance<MirrorDatabase>()
    db.faceDao.insertFace(FaceRoom("a", "", "1", null, 0, FaceStyle.KENGA, isEditable = true))
    db.faceDao.updateFaceActiveState("a", FaceActiveState.Myself)
    db.emojiDao.insertEmoji(EmojiRoom("101", "wave", null, "en-US", null, null, ",,,,", false, false, false, false))
    di.instance<StickerImageUrlTemplateRepository>().update(di.instance<MirrorApiRepository>().getConfig())
    StickerData(di.instance<FaceRepository>().getFaceMyself()!!, null, di.instance<EmojiRepository>().getEmojiWithId("101")!!, Locale.US)
}

/**
 * A sticker tapped in the user's sticker grid opens its share screen, and the app chosen there
 * gets the sticker from StickerShareServiceImpl as a PNG through the file provider; the share is
 * counted.
 */
@RunWith(RobolectricTestRunner::class)
class StickerShareServiceImplTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun aStickerTappedInTheGridGoesToTheChosenAppAsAPngThroughTheFileProvider() {
        val chat = ComponentName("com.example.chat", "com.example.chat.Share")
        shadowOf(start.app.packageManager).apply {
            addActivityIfNotPresent(chat)
            addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND, "image/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val activity = start.launchWithFace()
        start.openMemojiTab(activity)

        activity.window.decorView.views<StickerView>().first().performClick()
        start.idle()
        val share = activity.awaitShown<ShareStickerFragment>()
        waitFor { share.viewModel.shareItemsFlow.value.isNotEmpty() }
        val target = share.viewModel.shareItemsFlow.value
        val index = target.indexOfFirst { it.packageName == "com.example.chat" }
        val job = share.viewModel.shareSticker(activity, target[index], index)
        waitFor { job.isCompleted }

        val intent = shadowOf(start.app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("com.example.chat", intent.`package`)
        assertEquals("image/png", intent.type)
        val uri = intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.velralia.app.fileprovider", uri.authority)
        val file = start.app.dataDir.walk().first { it.name == uri.lastPathSegment }
        assertEquals(true, BitmapFactory.decodeFile(file.path).width > 0)
        assertEquals(1, start.di.instance<ProfileStorage>().stickersSentTotal)
    }
}
