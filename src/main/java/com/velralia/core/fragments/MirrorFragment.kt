/*
 * Base fragment that keeps parentRequestCode across recreation through the saved-state bundle and
 * reports the screen to analytics on each resume. It also offers helpers for error dialogs, a
 * progress dialog, status bar colour and ancestor lookup. Dependencies come from the closest DI
 * container and are resolved only when first needed.
 */
package com.velralia.core.fragments

import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.velralia.core.R
import com.velralia.core.analytics.CurrentScreenAnalytics
import com.velralia.core.fragments.dialogs.AlertDialogFragment
import com.velralia.core.fragments.dialogs.ProgressDialogFragment
import org.kodein.di.DI
import org.kodein.di.android.x.closestDI
import org.kodein.di.direct
import org.kodein.di.instance

abstract class MirrorFragment : Fragment(), OnBackPressedListener {

    companion object {
        private const val STATE_PARENT_REQUEST_CODE = "com.velralia.app.MirrorFragment.REQUEST_CODE"
    }

    private val di: DI by closestDI()

    /**
     * Resolved on first use, which is the first onResume of a fragment that is not a
     * MirrorContainerFragment.
     */
    private val currentScreenAnalytics: CurrentScreenAnalytics by lazy {
        di.direct.instance()
    }

    var parentRequestCode: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            parentRequestCode = it.getInt(STATE_PARENT_REQUEST_CODE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(STATE_PARENT_REQUEST_CODE, parentRequestCode)
    }

    override fun onResume() {
        super.onResume()

        // MirrorContainerFragment instances are skipped, and every other subclass reports its own
        // runtime class name rather than MirrorFragment.
        if (this !is MirrorContainerFragment) {
            currentScreenAnalytics.setCurrentScreen(requireActivity(), javaClass.name)
        }
    }

    /**
     * Returns true when the fragment handled back itself; containers ask their children first.
     */
    override fun onBackPressed(): Boolean = false

    /**
     * Uses the localized error title and the platform OK label, shows the dialog on the parent
     * fragment manager under AlertDialogFragment.TAG, and returns it so callers can keep a
     * reference.
     */
    protected fun showErrorDialog(message: String?): AlertDialogFragment {
        val alertDialogFragment = AlertDialogFragment.createWithErrorMessage(
            getString(R.string.error), message, getString(android.R.string.ok)
        )
        alertDialogFragment.show(parentFragmentManager, AlertDialogFragment.TAG)
        return alertDialogFragment
    }

    fun setStatusBarColor(@ColorRes id: Int) =
        requireActivity().window.setStatusBarColor(ContextCompat.getColor(requireContext(), id))

    @Deprecated("Compatibility method. Replace with progress bar manager.")
    fun showLoading(isLoading: Boolean, @StringRes titleResId: Int) {
        // true shows a progress dialog through its builder, while false asks
        // ProgressDialogFragment to dismiss through the same parent manager and ignores
        // titleResId.
        if (isLoading) {
            ProgressDialogFragment.Builder(parentFragmentManager)
                .setMessage(titleResId)
                .show()
        } else {
            ProgressDialogFragment.dismiss(parentFragmentManager)
        }
    }

    /**
     * Starts from the direct parent rather than this fragment and matches the exact class, so a
     * subclass of fragmentType is not found; returns null once the top of the chain is passed.
     */
    fun findParentFragment(fragmentType: Class<out Fragment>): Fragment? {
        var current: Fragment? = parentFragment

        while (current != null) {
            if (current::class.java == fragmentType) {
                return current
            }

            current = current.parentFragment
        }

        return null
    }

}
