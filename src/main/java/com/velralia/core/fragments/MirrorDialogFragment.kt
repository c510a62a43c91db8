/*
 * Mirrors this dialog fragment's own callbacks into a separate LifecycleRegistry exposed through
 * dialogLifecycleOwner, so observers can follow the dialog's create, start, resume and destroy
 * phases. Events on the way up are dispatched after the matching super call, and events on the way
 * down are dispatched before it. Observers therefore see the fragment already started when they
 * get ON_START and still started when they get ON_STOP. parentRequestCode is written to the
 * saved-state bundle and read back so it survives recreation.
 */
package com.velralia.core.fragments

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

abstract class MirrorDialogFragment : DialogFragment() {

    companion object {
        private const val STATE_PARENT_REQUEST_CODE = "com.velralia.app.MirrorDialogFragment.REQUEST_CODE"
    }

    /**
     * Defaults to 0 and keeps that value unless a saved bundle restores it in onCreate.
     */
    var parentRequestCode: Int = 0

    // Lifecycle owner driven by this dialog fragment's own lifecycle callbacks.
    val dialogLifecycleOwner = object : LifecycleOwner {
        override val lifecycle: Lifecycle
            get() = dialogLifecycleRegistry
    }

    /**
     * Lazy because dialogLifecycleOwner is built first and reads this registry only when its
     * lifecycle is requested.
     */
    private val dialogLifecycleRegistry: LifecycleRegistry by lazy {
        LifecycleRegistry(dialogLifecycleOwner)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            parentRequestCode = it.getInt(STATE_PARENT_REQUEST_CODE)
        }
    }

    @Deprecated("Deprecated by Android")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    override fun onDestroyView() {
        // Dispatched before super so observers receive ON_DESTROY while the view still exists.
        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(STATE_PARENT_REQUEST_CODE, parentRequestCode)
    }

    override fun onStart() {
        super.onStart()

        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onStop() {
        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    override fun onPause() {
        dialogLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        super.onPause()
    }

}
