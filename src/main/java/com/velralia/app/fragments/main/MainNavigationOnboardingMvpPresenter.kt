/*
 * Decides when the main navigation screen shows keyboard onboarding and the rate-me prompt,
 * sending both through the Moxy view state. Keyboard onboarding is shown only while KeyboardUtils
 * reports the keyboard as not enabled, the caller allows it, and the stored display count is below
 * the remote-config maximum. Each showing increments that count. A share-emoji activity result
 * with code 1 starts a Play Services check on an IO scope, then shows the rate dialog on the main
 * thread if remote config enables it. onDestroy cancels that scope.
 */
package com.velralia.app.fragments.main

import android.content.Context
import android.content.Intent
import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.velralia.app.utils.KeyboardUtils
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.RemoteConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

@InjectViewState
class MainNavigationOnboardingMvpPresenter(context: Context) : MvpPresenter<MainNavigationMvpView>(), KodeinAware {

    override val kodein by kodein(context)

    private val profileStorage by instance<ProfileStorage>()
    private val remoteConfigRepository by instance<RemoteConfigRepository>()

    /**
     * Only the application context is kept, so the presenter does not hold on to the Activity or
     * Fragment context it was built with.
     */
    private val context = context.applicationContext

    //region Coroutines
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    //endregion

    //region Lifecycle
    override fun onDestroy() {
        super.onDestroy()

        // Cancelling stops any pending Play Services check, so showRateMe cannot fire after the
        // presenter is destroyed.
        coroutineScope.cancel()
    }
    //endregion

    //region Public API
    fun displayKeyboardOnboardingIfRequired(allowDisplayKeyboardOnboarding: Boolean) {
        // All three conditions must hold. For example, with a maximum of 3 and a count of 2,
        // onboarding shows and the count becomes 3, so later calls show nothing.
        if (!KeyboardUtils.isKeyboardEnabled(context)
            && profileStorage.keyboardOnboardingDisplayedCount < remoteConfigRepository.keyboardOnboardingNumberOfOutputsAfterResumeMax
            && allowDisplayKeyboardOnboarding
        ) {
            profileStorage.incrementKeyboardOnboardingDisplayedCount()

            viewState.installKeyboard(true)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            MainNavigationFragment.REQUEST_CODE_SHARE_EMOJI -> {
                when (resultCode) {
                    1 -> {
                        coroutineScope.launch {
                            // The availability check runs on the IO dispatcher rather than the
                            // main thread.
                            val availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                            if (availability != ConnectionResult.SUCCESS) {
                                return@launch
                            }

                            // Moxy's viewState is touched only on the main thread, so the code
                            // switches back before showing the dialog.
                            withContext(Dispatchers.Main) {
                                if (remoteConfigRepository.showRateDialog) {
                                    viewState.showRateMe()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    //endregion
}
