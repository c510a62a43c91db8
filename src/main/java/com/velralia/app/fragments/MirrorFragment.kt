/*
 * Base fragment that keeps a parent request code across recreation and reports the current screen
 * to Firebase Analytics. onCreate reads the code back from the saved bundle, and
 * onSaveInstanceState writes it out. onResume reports the fragment's class name as the current
 * screen and onPause clears it. MirrorContainerFragment is left out of that reporting. Helpers
 * show or dismiss dialogs, color the status bar and search the parent chain.
 */
package com.velralia.app.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.firebase.analytics.FirebaseAnalytics
import com.velralia.app.MirrorApplication
import com.velralia.core.fragments.OnBackPressedListener
import com.velralia.app.R
import com.velralia.app.fragments.dialogs.AlertDialogFragment
import com.velralia.app.fragments.dialogs.ProgressDialogFragment
import com.velralia.app.moxy.MvpAndroidXFragment

import org.kodein.di.generic.instance

import timber.log.Timber

abstract class MirrorFragment : MvpAndroidXFragment(), OnBackPressedListener {

    companion object {
        private const val STATE_PARENT_REQUEST_CODE = "com.velralia.app.MirrorFragment.REQUEST_CODE"
    }

    /**
     * Defaults to 0. It is restored only when a saved bundle exists, so a value set on a fresh
     * instance is kept until the next save.
     */
    var parentRequestCode: Int = 0

    /**
     * The two flags sit on either side of super.onCreate. If the first is true and the second
     * false, super.onCreate did not return normally.
     */
    private var isOnCreateCalledBeforeSuper = false
    private var isOnCreateCalledAfterSuper = false

    override fun onCreate(savedInstanceState: Bundle?) {
        isOnCreateCalledBeforeSuper = true
        super.onCreate(savedInstanceState)
        isOnCreateCalledAfterSuper = true

        if (savedInstanceState != null) {
            parentRequestCode = savedInstanceState.getInt(STATE_PARENT_REQUEST_CODE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(STATE_PARENT_REQUEST_CODE, parentRequestCode)
    }

    override fun onResume() {
        super.onResume()

        // Container fragments are skipped. Every other subclass reports its runtime class name, so
        // each subclass shows up under its own name.
        if (this !is MirrorContainerFragment) {
            MirrorApplication.instance.kodeinDirect
                .instance<FirebaseAnalytics>()
                .setCurrentScreen(requireActivity(), javaClass.name, null)
        }
    }

    override fun onPause() {
        super.onPause()

        // Passing null clears the screen name when this fragment leaves the foreground.
        if (this !is MirrorContainerFragment) {
            MirrorApplication.instance.kodeinDirect
                .instance<FirebaseAnalytics>()
                .setCurrentScreen(requireActivity(), null, null)
        }
    }

    /**
     * Returns false by default, and subclasses override it to handle back presses.
     */
    override fun onBackPressed(): Boolean = false

    protected fun showErrorDialog(message: String?): AlertDialogFragment {
        val alertDialogFragment = AlertDialogFragment.createWithErrorMessage(message)
        // Shown under AlertDialogFragment.TAG and returned, so the caller holds the instance that
        // is on screen.
        alertDialogFragment.show(requireFragmentManager(), AlertDialogFragment.TAG)
        return alertDialogFragment
    }

    protected fun setStatusBarColor(@ColorRes id: Int) {
        // Window.statusBarColor exists only from API 21, so on older devices this call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), id)
        }
    }

    fun showProgressDialogFragment(isLoading: Boolean) {
        val fragmentManager = requireFragmentManager()

        // True shows the progress dialog with the loading string, and false dismisses it through
        // the same fragment manager.
        if (isLoading) {
            ProgressDialogFragment.Builder(fragmentManager)
                    .setMessage(R.string.loading)
                    .show()
        } else {
            ProgressDialogFragment.dismiss(fragmentManager)
        }
    }

    fun showLoading(isLoading: Boolean) {
        showProgressDialogFragment(isLoading)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This only logs when either flag is unset; super.onActivityResult still runs.
        if (!isOnCreateCalledBeforeSuper || !isOnCreateCalledAfterSuper) {
            Timber.e("onCreate is not called: %b, %b.", isOnCreateCalledBeforeSuper, isOnCreateCalledAfterSuper)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Walks up the parentFragment chain and returns the first exact class match, or null at the
     * top. A subclass does not match, so asking for MirrorFragment skips a MirrorNavHostFragment
     * parent.
     */
    fun findParentFragment(fragmentType: Class<out Fragment>): Fragment? {
        var parentFragment = parentFragment

        while (parentFragment != null) {
            if (parentFragment.javaClass == fragmentType) {
                return parentFragment
            }

            parentFragment = parentFragment.parentFragment
        }

        return null
    }
}
