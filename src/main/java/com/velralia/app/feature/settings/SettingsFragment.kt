/*
 * Shows the settings screen as a list whose rows come from SettingsViewModel state and whose taps
 * come back as adapter events. The view model's state flow drives row visibility in the adapter.
 * The view model's own events open the loading or error dialogs. Each adapter action is routed to
 * a view-model call, a local dialog, the Play Store, or the feedback call on a background scope.
 * The view model is also told about every resume, so it can refresh after the user returns from
 * another screen.
 */
package com.velralia.app.feature.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import co.touchlab.kermit.Logger
import com.velralia.app.feature.settings.databinding.FragmentSettingsBinding
import com.velralia.core.ErrorDialogManager
import com.velralia.core.coroutines.collectWhenResumed
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.MirrorFragment
import com.velralia.core.kermit.e
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class SettingsFragment : MirrorFragment(), DIAware {

    companion object {
        private const val GOOGLE_PLAY_MARKET = "market://details?id="

        /**
         * Takes no arguments, so the fragment needs no Bundle to rebuild after recreation.
         */
        fun newInstance(): SettingsFragment = SettingsFragment()
    }

    /**
     * Kodein finds the nearest DI container up the Android context chain. The injected members and
     * the view-model factory below resolve through it.
     */
    override val di: DI by closestDI()

    private val mira: Mira by instance()
    private val managerErrorDialog: ErrorDialogManager by instance()

    private lateinit var viewBinding: FragmentSettingsBinding

    private val log = Logger.withTag("SettingsFragment")
    /**
     * Jobs launched here run on the IO dispatcher, off the main thread. This scope is separate
     * from the fragment's lifecycle scopes.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Scoped to this fragment, so the view model and its state survive view recreation while the
     * fragment stays.
     */
    private val viewModel: SettingsViewModel by viewModels {
        DIViewModelFactory(di)
    }
    /**
     * Built on first access, which is in onViewCreated, from the view model's current settings
     * state. The same adapter instance is reused if the view is recreated.
     */
    private val recyclerViewAdapter: SettingsRecyclerViewAdapter by lazy {
        SettingsRecyclerViewAdapter(viewModel.settingsState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Assigned here because the binding is lateinit; reading viewBinding before onCreateView
        // throws UninitializedPropertyAccessException.
        viewBinding = FragmentSettingsBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding.toolbar.setNavigationOnClickListener {
            parentFragmentManager.popBackStack()
        }

        viewBinding.recyclerView.layoutManager = LinearLayoutManager(view.context)
        viewBinding.recyclerView.adapter = recyclerViewAdapter
        // With no item animator, rows change at once when the visibility state is pushed, without
        // change or move animations.
        viewBinding.recyclerView.itemAnimator = null

        // The view model's one-off events: a loading flag toggles the loading dialog with the
        // shared loading text, and error messages go to the injected dialog manager.
        viewModel.eventsFlow.collectWhenResumed(viewLifecycleOwner) {
            when(it) {
                is SettingsViewModel.ShowLoadingDialogEvent -> {
                    showLoading(it.isLoading, R.string.loading)
                }
                is SettingsViewModel.ShowErrorMessageEvent -> {
                    managerErrorDialog.showErrorDialog(it.errorMessage)
                }
            }
        }

        recyclerViewAdapter.eventsFlow.collectWhenResumed(viewLifecycleOwner) {
            when(it) {
                is SettingsRecyclerViewAdapter.Event.ActionEvent -> {
                    when (it.action) {
                        // The flag is toggled first, then the hosting activity is finished. If the
                        // fragment is detached, activity is null and only the toggle happens.
                        SettingsRecyclerViewAdapter.Action.DEVELOPER_ACTION_USE_AMPLITUDE_SESSION_TRACKING -> {
                            viewModel.toggleDeveloperActionUseAmplitudeSessionTracking()
                            activity?.finish()
                        }

                        SettingsRecyclerViewAdapter.Action.CHANGE_STYLE -> {
                            showChangeStyleDialog()
                        }

                        SettingsRecyclerViewAdapter.Action.CHANGE_LANGUAGE -> {
                            viewModel.onSelectLocaleClick()
                        }

                        SettingsRecyclerViewAdapter.Action.TOGGLE_WATERMARK -> {
                            viewModel.toggleIsWatermarkEnabled()
                        }

                        SettingsRecyclerViewAdapter.Action.TOGGLE_TRANSPARENT_BACKGROUND -> {
                            viewModel.toggleIsTransparentBackgroundEnabled()
                        }

                        SettingsRecyclerViewAdapter.Action.TOGGLE_PRINT_QUALITY -> {
                            viewModel.toggleIsPrintQualityEnabled()
                        }

                        SettingsRecyclerViewAdapter.Action.BUY_PREMIUM -> {
                            viewModel.onShowMonetizationOnboardingClick()
                        }

                        SettingsRecyclerViewAdapter.Action.SEND_FEEDBACK -> {
                            // sendFeedback only forwards to the view model, so the launch moves
                            // that call onto the IO dispatcher.
                            coroutineScope.launch {
                                sendFeedback()
                            }
                        }

                        SettingsRecyclerViewAdapter.Action.SHOW_HOWTO_CREATE_PAIRED_STICKERS -> {
                            viewModel.openPairedStickersManual()
                        }

                        SettingsRecyclerViewAdapter.Action.SHOW_HOWTO_CREATE_STICKER_PACK -> {
                            viewModel.openStickerPackExportManual()
                        }

                        SettingsRecyclerViewAdapter.Action.SHOW_HOWTO_CREATE_STORY -> {
                            viewModel.openInstagramStoryManual()
                        }

                        SettingsRecyclerViewAdapter.Action.REVIEW_APP -> {
                            reviewApp()
                            // Leaves the collector lambda for this event. Nothing runs after the
                            // outer when, so the result matches the other branches.
                            return@collectWhenResumed
                        }

                        SettingsRecyclerViewAdapter.Action.INVITE_FRIENDS -> {
                            viewModel.onShareAppClick()
                        }

                        SettingsRecyclerViewAdapter.Action.INSTALL_KEYBOARD -> {
                            viewModel.onInstallKeyboardClick()
                        }

                        SettingsRecyclerViewAdapter.Action.SHOW_KEYBOARD_SETTINGS -> {
                            viewModel.onOpenKeyboardSettingsClick()
                        }

                        SettingsRecyclerViewAdapter.Action.SIGN_IN -> {
                            viewModel.onSignInClick()
                        }

                        SettingsRecyclerViewAdapter.Action.LOG_OUT -> {
                            viewModel.onLogoutClick()
                        }

                        SettingsRecyclerViewAdapter.Action.DELETE_ACCOUNT -> {
                            viewModel.onDeleteAccountClick()
                        }
                    }
                }

                is SettingsRecyclerViewAdapter.Event.BannerClickedEvent -> {
                    viewModel.onBannerClick(it.banner)
                }
            }
        }

        // Each new settings state is handed to the adapter, which decides which rows are shown.
        viewModel.settingsStateFlow.collectWhenResumed(viewLifecycleOwner, recyclerViewAdapter::setItemsVisibilityState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the Play Store or keyboard settings, so the
        // view model can reload what may have changed.
        viewModel.onFragmentResume()
    }

    private fun sendFeedback() {
        viewModel.onSendFeedbackClick()
    }

    private fun reviewApp() {
        // Logged before the launch attempt, so the event is recorded even when no activity starts.
        mira.logEventProfileAppReview()

        try {
            // A null context means the fragment is detached, and nothing is started. If no app
            // handles the market URI, the exception is caught and logged, and the screen stays as
            // it is.
            context?.let { context ->
                context.startActivity(createIntentForGooglePlay(context))
            }
        } catch (e: ActivityNotFoundException) {
            log.e(e)
        }
    }

    private fun createIntentForGooglePlay(context: Context): Intent {
        return Intent(
            Intent.ACTION_VIEW,
            Uri.parse(GOOGLE_PLAY_MARKET + context.packageName)
        ).apply {
            // NEW_TASK opens the store in its own task. RESET_TASK_IF_NEEDED and CLEAR_TOP bring
            // an existing store task to the front and drop activities above the target.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    private fun showChangeStyleDialog() {
        val dialogFragment = ChangeFaceStyleDialogFragment.newInstance()
        // Shown through the parent fragment manager under the dialog's TAG, which identifies the
        // dialog within that manager.
        dialogFragment.show(parentFragmentManager, ChangeFaceStyleDialogFragment.TAG)
    }
}
