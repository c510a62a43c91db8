/*
 * Starts or restarts a Branch session for an activity and turns a share-face referral link into
 * in-app navigation. Both init and reInit register the same listener. When Branch reports link
 * parameters whose canonical identifier starts with "share_face/", the face id and image URL
 * become a deep link built by AddFaceUrlRepository, and InitialScreenUseCase opens it. Errors
 * thrown while starting a session, and errors Branch hands to the listener, are only logged.
 */
package com.velralia.app.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import co.touchlab.kermit.Logger
import com.velralia.app.feature.friendmoji.AddFaceUrlRepository
import com.velralia.app.utils.toException
import com.velralia.core.kermit.e
import io.branch.referral.Branch
import org.json.JSONObject

class BranchUseCase(
    private val useCaseInitialScreen: InitialScreenUseCase,
    private val repositoryAddFaceUrl: AddFaceUrlRepository
) {

    private val log = Logger.withTag("BranchUseCase")

    // Initialize the Branch session
    fun init(activity: Activity, intent: Intent?) {
        // Any Throwable from session setup is caught and logged, so a Branch failure does not
        // crash the calling activity.
        try {
            Branch.sessionBuilder(activity)
                .withCallback(branchReferralInitListener)
                .withData(intent?.data)
                .init()
        } catch (exception: Throwable) {
            log.e(exception)
        }
    }

    fun reInit(activity: Activity, intent: Intent?) {
        try {
            // A restart happens only when the intent carries the branch_force_new_session extra
            // set to true; otherwise reInit does nothing.
            if (intent?.hasExtra("branch_force_new_session") == true) {
                if (intent.getBooleanExtra("branch_force_new_session", false)) {
                    Branch.sessionBuilder(activity)
                        .withCallback(branchReferralInitListener)
                        .reInit()
                }
            }
        } catch (exception: Throwable) {
            log.e(exception)
        }
    }

    /**
     * Callback invoked when Branch session initialization finishes.
     *
     * Parameters from the link are contained in the JSON object.
     */
    private val branchReferralInitListener = Branch.BranchReferralInitListener { referringParams, error ->
        if (error != null) {
            log.e(error.toException()) { "" }
        } else if (referringParams != null) {
            // Direct the user to the content specific to the link clicked.
            processBranchReferringParams(referringParams)
        }
    }

    private fun processBranchReferringParams(referringParams: JSONObject) {
        // optString returns a default instead of throwing for a missing key, so a link without
        // this field matches no branch and causes no navigation.
        val canonicalIdentifier: String = referringParams.optString("\$canonical_identifier")

        if (canonicalIdentifier.startsWith("share_face/")) {
            val shareFaceID: String = referringParams.optString("share_face_id")
            val pictureUrl: String = referringParams.optString("\$og_image_url")
            val deepLink = Uri.parse(repositoryAddFaceUrl.create(shareFaceID, pictureUrl))

            useCaseInitialScreen.navigateToInitialScreen(deepLink)
        }
    }

}
