/*
 * Adds two lifecycles to the LatinIME input method service. One is for the service itself, fed by
 * ServiceLifecycleDispatcher in onCreate and onDestroy. The other is for the input view, held in a
 * replaceable InputViewLifecycleOwner. That owner is created in onCreateInputView, resumed when
 * the input view starts or the subtype changes, paused when the view finishes, stopped when input
 * finishes and destroyed with the service. These updates run on a main-thread scope with immediate
 * dispatch, so on the main thread they apply at once rather than being posted.
 */
package com.velralia.feature.keyboard

import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodSubtype

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ServiceLifecycleDispatcher

import com.android.inputmethod.latin.LatinIME

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * An [LatinIME] that takes the benefits of [Lifecycle] usage.
 */
abstract class LifecycleLatinIME : LatinIME(), LifecycleOwner {

    private val dispatcher = ServiceLifecycleDispatcher(this)

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later lifecycle updates.
     */
    private val inputViewLifecycleOwnerCoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private var inputViewLifecycleOwnerInternal: InputViewLifecycleOwner? = null

    private fun createInputViewLifecycleOwner() {
        inputViewLifecycleOwnerInternal = InputViewLifecycleOwner().apply {
            handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }
    }

    private fun destroyInputViewLifecycleOwner() {
        inputViewLifecycleOwnerInternal?.handleLifecycleEvent(
            Lifecycle.Event.ON_DESTROY
        )

        inputViewLifecycleOwnerInternal = null
    }

    private fun pauseInputViewLifecycleOwner() {
        inputViewLifecycleOwnerInternal?.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    private fun resumeInputViewLifecycleOwner() {
        inputViewLifecycleOwnerInternal?.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    private fun stopInputViewLifecycleOwner() {
        // Sends ON_STOP only from STARTED or RESUMED, so an owner that is only CREATED, such as
        // one made in onCreateInputView, gets no stop event.
        inputViewLifecycleOwnerInternal?.let { lifecycleOwner ->
            if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                lifecycleOwner.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            }
        }
    }

    /**
     * [LifecycleOwner] of the input view.
     * It is created in [onCreateInputView] and destroyed in [onDestroy].
     *
     * ### Note
     * Accessing it while no input view lifecycle owner exists
     * throws an [IllegalStateException].
     */
    val inputViewLifecycleOwner: LifecycleOwner
        get() = inputViewLifecycleOwnerInternal ?: error(
            "Can't access the InputView's LifecycleOwner before onCreateInputView()."
        )

    override val lifecycle: Lifecycle
        get() = dispatcher.lifecycle

    override fun onCreate() {
        // Dispatches ON_CREATE to the service lifecycle ahead of the base class onCreate.
        dispatcher.onServicePreSuperOnCreate()
        super.onCreate()
    }

    override fun onCreateInputView(): View {
        val inputView = super.onCreateInputView()

        inputViewLifecycleOwnerCoroutineScope.launch {
            // Destroying first means a recreated input view never shares an owner with the old
            // one, whose observers get ON_DESTROY.
            destroyInputViewLifecycleOwner()
            createInputViewLifecycleOwner()
        }

        return inputView
    }

    override fun onCurrentInputMethodSubtypeChanged(subtype: InputMethodSubtype) {
        inputViewLifecycleOwnerCoroutineScope.launch {
            resumeInputViewLifecycleOwner()
        }

        super.onCurrentInputMethodSubtypeChanged(subtype)
    }

    override fun onDestroy() {
        // Runs directly instead of through the scope, so the input view owner is destroyed before
        // the service lifecycle and the base class shut down.
        destroyInputViewLifecycleOwner()

        dispatcher.onServicePreSuperOnDestroy()

        super.onDestroy()
    }

    override fun onFinishInput() {
        inputViewLifecycleOwnerCoroutineScope.launch {
            stopInputViewLifecycleOwner()
        }

        super.onFinishInput()
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        inputViewLifecycleOwnerCoroutineScope.launch {
            pauseInputViewLifecycleOwner()
        }

        super.onFinishInputView(finishingInput)
    }

    override fun onStartInputView(editorInfo: EditorInfo?, restarting: Boolean) {
        inputViewLifecycleOwnerCoroutineScope.launch {
            resumeInputViewLifecycleOwner()
        }

        super.onStartInputView(editorInfo, restarting)
    }

}
