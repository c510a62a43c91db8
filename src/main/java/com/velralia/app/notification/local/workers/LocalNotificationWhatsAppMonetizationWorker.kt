package com.velralia.app.notification.local.workers

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.velralia.app.R
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.app.notification.local.LocalOnboardingNotificationData
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.RemoteConfigRepository
import java.util.concurrent.TimeUnit
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import timber.log.Timber

class LocalNotificationWhatsAppMonetizationWorker (
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), DIAware {

    companion object {
        private val WORK_NAME = LocalNotificationWhatsAppMonetizationWorker::class.java.simpleName

        fun enqueue(context: Context, profileStorage: ProfileStorage) {
            // Schedule only when the WhatsApp share count hits one of these milestones
            if (profileStorage.whatsAppSharesCount.let { it == 1 || it == 5 || it == 20 }) {
                val work = OneTimeWorkRequest.Builder(LocalNotificationWhatsAppMonetizationWorker::class.java)
                    .setInitialDelay(2, TimeUnit.MINUTES)
                    .build()

                WorkManager.getInstance(context)
                    .enqueueUniqueWork(
                        WORK_NAME,
                        ExistingWorkPolicy.REPLACE,
                        work
                    )
            }
        }
    }

    override val di: DI by closestDI(context)

    private val repositoryRemoteConfig: RemoteConfigRepository by instance()

    private val presenterLocalNotifications: LocalNotificationPresenter by instance()

    private val serviceBilling: BillingService by instance()

    private val notificationData by lazy {
        val type = "whatsapp_monetization_onboarding"

        LocalOnboardingNotificationData(
            id = type,
            contentTitleStringRes = R.string.local_notification_whatsapp_monetization_title,
            contextTextStringRes = R.string.local_notification_whatsapp_monetization_text,
            largeIconEmotion = repositoryRemoteConfig.getLocalOnboardingNotificationIconEmotion(type),
            contentUri = Uri.parse("https://studio.example/app/purchase/whatsapp")
        )
    }

    override suspend fun doWork(): Result =
        try {
            serviceBilling.takeIf { !it.hasPremiumFlow.value }?.run {
                presenterLocalNotifications.displayLocalOnboardingNotification(notificationData)
            }

            Result.success()
        } catch (t: Throwable) {
            Timber.e(t)

            Result.retry()
        }
}
