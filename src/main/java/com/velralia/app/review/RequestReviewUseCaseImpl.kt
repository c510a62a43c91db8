/*
 * Shows the Play in-app review prompt only when Play services are available, remote config enables
 * the rate dialog, more than a day has passed since the last attempt, and enough stickers have
 * been sent. The work runs in a background coroutine. The prompt needs an activity, which
 * `setActivity` stores as a weak reference, so that call must come first.
 */
package com.velralia.app.review

import android.app.Activity
import co.touchlab.kermit.Logger
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import java.lang.ref.WeakReference
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

public class RequestReviewUseCaseImpl(
	private val context: ApplicationContext,
	private val managerReview: ReviewManager,
	private val profileStorage: ProfileStorage,
	private val remoteConfigRepository: RemoteConfigRepository
) : RequestReviewUseCase {
	private var weakActivity: WeakReference<Activity>? = null
	private val log = Logger.withTag("RequestReviewUseCaseImpl")
	/**
	 * `SupervisorJob` keeps one failed launch from cancelling the scope, so later requests can
	 * still run.
	 */
	private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

	override fun setActivity(activity: Activity) {
		weakActivity = WeakReference(activity)
	}

	override fun requestReview() {
		coroutineScope.launch {
			val availability =
				GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
			if (availability != ConnectionResult.SUCCESS) {
				return@launch
			}

			// A missing date falls back to the epoch, so the first ever request passes the one-day
			// check.
			val lastAppRateRequestDate = profileStorage.lastAppRateRequestDate ?: Date(0)
			// At most one request per day
			val shouldRequest = Date().time - lastAppRateRequestDate.time > 24 * 3600 * 1000L

			if (
				remoteConfigRepository.getShowRateDialog() &&
				shouldRequest &&
				profileStorage.stickersSentTotal >= remoteConfigRepository.getAppRateSharesToDisplayAfter()
			) {
				try {
					// The date is saved before the review flow is fetched, so a failed or unshown
					// attempt still uses up that day's slot.
					profileStorage.lastAppRateRequestDate = Date()
					val reviewInfo = managerReview.requestReviewFlow().await()
					showRateMe(reviewInfo)
				} catch (ex: Throwable) {
					log.e(ex) { "Failed to get review info." }
				}
			}
		}
	}

	private fun showRateMe(reviewInfo: ReviewInfo) {
		try {
			// If no activity was set or it has been collected, nothing is shown and no error is
			// logged.
			weakActivity?.get()?.let { activity ->
				val flow = managerReview.launchReviewFlow(activity, reviewInfo)
				// Only failures that carry an exception are logged. A successful flow needs no
				// further handling.
				flow.addOnCompleteListener { task ->
					val exception = task.exception
					if (!task.isSuccessful && exception != null) {
						log.e(exception) { "Failed to complete review flow." }
					}
				}
			}
		} catch (ex: Throwable) {
			log.e(ex) { "Failed to launch review flow." }
		}
	}
}
