/*
 * Hosts every app screen as a single fragment in the content view. It reacts to three event
 * streams: screen changes from the navigator, activity starts and back-stack clears from its view
 * model, and error messages from the error dialog view model. Each lifecycle callback is forwarded
 * to the view model, and permission results go to the permission manager that the activity
 * attaches to in onCreate.
 */
package com.velralia.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.velralia.app.fragments.emojimaker.navigation.CreateFirstFaceNavigationFragment
import com.velralia.app.R
import com.velralia.app.fragments.main.ErrorDialogViewModel
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ActivityNavigator
import com.velralia.core.KeyEventDispatchable
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.di.DIViewModelFactory
import com.velralia.core.fragments.OnBackPressedListener
import com.velralia.core.fragments.dialogs.AlertDialogFragment
import kotlinx.coroutines.launch
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance

/**
 * The launcher activity. It hands its lifecycle to [MainActivityViewModel], shows the first screen
 * that [ActivityNavigator] names (the main navigation or the first-face onboarding) and starts the
 * activities that the view model asks for.
 */
class MainActivity : AppCompatActivity(), DIAware {

    companion object {
        /**
         * These keys and actions are only declared here, and no code in this class reads them; the
         * intent goes to the view model whole.
         */
        const val EXTRA_STICKER = "extra_sticker"
        const val EXTRA_STICKER_TOUCH_POINT = "extra_sticker_touch_point"

        const val ACTION_OPEN_MEMOJI_SHARE_DIALOG_FROM_LOCAL_NOTIFICATION =
            "com.velralia.app.action.OPEN_MEMOJI_SHARE_DIALOG_FROM_LOCAL_NOTIFICATION"
        const val ACTION_OPEN_FRIENDMOJI_TAB_FROM_LOCAL_NOTIFICATION =
            "com.velralia.app.action.OPEN_FRIENDMOJI_TAB_FROM_LOCAL_NOTIFICATION"
        const val ACTION_OPEN_KEYBOARD_ONBOARDING_FROM_LOCAL_NOTIFICATION =
            "com.velralia.app.action.OPEN_KEYBOARD_ONBOARDING_FROM_LOCAL_NOTIFICATION"
        const val ACTION_OPEN_FRIENDMOJI_SHARE_DIALOG_FROM_LOCAL_NOTIFICATION =
            "com.velralia.app.action.OPEN_FRIENDMOJI_SHARE_DIALOG_FROM_LOCAL_NOTIFICATION"

        /**
         * True from onResume to onPause; local notifications are shown only while it is false.
         */
        var IS_RESUMED = false
    }

    override val di by closestDI()

    private val navigatorActivity by instance<ActivityNavigator>()

    /**
     * Both view models are created through the container and kept by the activity's
     * ViewModelStore, so they outlive a recreation while the activity instance is new.
     */
    private val viewModel by viewModels<MainActivityViewModel> { DIViewModelFactory(di) }

    private val permissionRequestsManager by instance<PermissionRequestsManager>()

    private val viewModelErrorDialog by viewModels<ErrorDialogViewModel> { DIViewModelFactory(di) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The permission requests of the screens go through the activity in front.
        permissionRequestsManager.attachActivity(this)

        // Both collections start before onActivityCreate, which sends the first navigation event.
        lifecycleScope.launch {
            // Collection runs in lifecycleScope, so it ends when the activity is destroyed and
            // begins again for the new instance; it keeps running while the activity is stopped.
            navigatorActivity.eventsFlow.collect { event -> onNavigatorEvent(event) }
        }
        lifecycleScope.launch {
            viewModel.eventsFlow.collect { event -> onViewModelEvent(event) }
        }
        // The errors that the screens hand to ErrorDialogManager are shown here.
        lifecycleScope.launch {
            viewModelErrorDialog.eventsFlow.collect { event -> onErrorDialogEvent(event) }
        }

        // Back goes to the screen shown, as key events do, below the screens' own callbacks (added
        // later, so asked first); what the screen leaves gets the default, which leaves the app.
        onBackPressedDispatcher.addCallback(this) {
            val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
            if (fragment !is OnBackPressedListener || !fragment.onBackPressed()) {
                // The callback turns itself off before asking the dispatcher again, so the
                // dispatcher skips to the next callback or the default; left on, it would call
                // itself again. It is turned back on so that the next press reaches the screen.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }

        viewModel.onActivityCreate(intent, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // The current intent is passed on every start, which is why onNewIntent stores the new
        // intent first.
        viewModel.onActivityStart(this, intent)
    }

    override fun onResume() {
        super.onResume()
        IS_RESUMED = true
        viewModel.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        IS_RESUMED = false
        viewModel.onActivityPause()
    }

    @Deprecated("Deprecated by Android")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code and the grant results go to the manager; the permission names are
        // dropped.
        permissionRequestsManager.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes the new intent the one that later getIntent calls return, including the
        // one in onStart; without it, a restart would hand the view model the first intent again.
        setIntent(intent)
        viewModel.onActivityNewIntent(this, intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onActivityDestroy()
    }

    /**
     * The screen shown gets the key event first; the activity handles what it leaves.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The fragment is whatever showScreen last put in the content view, if any.
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
        if (fragment is KeyEventDispatchable && fragment.dispatchKeyEvent(event)) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    private fun onNavigatorEvent(event: ActivityNavigator.Event) {
        when (event) {
            // Screens replace each other in the content view, so moving to onboarding or to main
            // removes the screen that was shown.
            ActivityNavigator.Event.NavigateToStartup -> showScreen(CreateFirstFaceNavigationFragment())

            is ActivityNavigator.Event.NavigateToMain -> showScreen(
                MainNavigationFragment().apply {
                    // The keyboard-onboarding flag and the deep link reach the main screen in its
                    // arguments, so they survive the fragment being recreated.
                    arguments = bundleOf(
                        MainNavigationFragment.EXTRA_ALLOW_DISPLAY_KEYBOARD_ONBOARDING to event.allowDisplayKeyboardOnboarding,
                        MainNavigationFragment.EXTRA_DEEPLINK to event.deeplink
                    )
                }
            )

            ActivityNavigator.Event.NavigateToKeyboardSettings ->
                startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))

            is ActivityNavigator.Event.NavigateToExternalBrowser ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.url)))
        }
    }

    private fun onViewModelEvent(event: MainActivityViewModel.Event) {
        when (event) {
            // popBackStack with a null name and the inclusive flag pops every entry on the back
            // stack, and the pop runs asynchronously.
            MainActivityViewModel.Event.ClearBackStack ->
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            is MainActivityViewModel.Event.StartActivity -> startActivity(event.intent)
        }
    }

    /**
     * The dialog is added on top of the current screen under its tag instead of replacing the
     * screen; commitAllowingStateLoss lets it go through even after the state has been saved.
     */
    private fun onErrorDialogEvent(event: ErrorDialogManager.Event) {
        when (event) {
            is ErrorDialogManager.Event.ShowErrorMessageEvent ->
                supportFragmentManager.beginTransaction()
                    .add(
                        AlertDialogFragment
                            .createWithErrorMessage(getString(R.string.error), event.errorMessage, getString(R.string.ok)),
                        AlertDialogFragment.TAG
                    )
                    .commitAllowingStateLoss()
        }
    }

    private fun showScreen(fragment: Fragment) {
        // The replace is not added to the back stack, so back never returns to an earlier screen.
        // commitAllowingStateLoss avoids the exception that commit throws after
        // onSaveInstanceState, at the cost that this change may be lost if the activity is then
        // recreated.
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .commitAllowingStateLoss()
    }
}
