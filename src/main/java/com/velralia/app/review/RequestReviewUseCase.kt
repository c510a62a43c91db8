package com.velralia.app.review

import android.app.Activity

/**
 * Asks the user to rate the app through the Play review flow, at most once a day and only when
 * remote config allows it.
 */
interface RequestReviewUseCase {
	/**
	 * The activity the review flow is shown over; held weakly.
	 */
	fun setActivity(activity: Activity)

	fun requestReview()
}
