/*
 * Bottom sheet dialog base that drives a Moxy MvpDelegate through the fragment lifecycle, so
 * presenters are kept across recreation but released on real removal. Start and resume attach
 * views, while stop, state saving and view destruction detach them. A flag set in
 * onSaveInstanceState tells onDestroy that the fragment will be recreated, so the presenter is
 * kept. Otherwise the presenter is destroyed when the activity finishes or when this fragment or
 * any ancestor is being removed.
 */
package com.velralia.app.fragments.dialogs

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.arellomobile.mvp.MvpDelegate
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class MvpAndroidXBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private val mMvpDelegate: MvpDelegate<MvpAndroidXBottomSheetDialogFragment> by lazy {
        MvpDelegate(this)
    }

    val mvpDelegate: MvpDelegate<*>
        get() = mMvpDelegate

    private var mIsStateSaved: Boolean = false

    /**
     * Restored from saved state in onCreate so it survives recreation, and it defaults to 0.
     */
    var parentRequestCode: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpDelegate.onCreate(savedInstanceState)

        savedInstanceState?.let {
            parentRequestCode = it.getInt(STATE_PARENT_REQUEST_CODE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (requireActivity().isFinishing) {
            mvpDelegate.onDestroy()
            return
        }

        // Clear the flag so that a later destroy without a fresh save is treated as a removal.
        if (mIsStateSaved) {
            mIsStateSaved = false
            return
        }

        // Если какой-либо родительский фрагмент удаляется, то мы тоже удаляемся
        var anyParentBeingRemoved = false
        var parent: Fragment? = parentFragment
        // Walks up the parent chain and stops at the first ancestor that is being removed.
        while (!anyParentBeingRemoved && parent != null) {
            anyParentBeingRemoved = parent.isRemoving
            parent = parent.parentFragment
        }

        if (isRemoving || anyParentBeingRemoved) {
            mvpDelegate.onDestroy()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        mvpDelegate.onDetach()
        mvpDelegate.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        mIsStateSaved = false
        mvpDelegate.onAttach()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mIsStateSaved = true
        outState.putInt(STATE_PARENT_REQUEST_CODE, parentRequestCode)
        mvpDelegate.onSaveInstanceState(outState)
        mvpDelegate.onDetach()
    }

    override fun onStart() {
        super.onStart()
        mIsStateSaved = false
        mvpDelegate.onAttach()
    }

    override fun onStop() {
        super.onStop()
        mvpDelegate.onDetach()
    }

    companion object {
        private const val STATE_PARENT_REQUEST_CODE = "com.velralia.app.MirrorDialogFragment.REQUEST_CODE"
    }

}
