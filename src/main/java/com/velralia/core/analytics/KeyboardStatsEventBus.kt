/*
 * Forwards keyboard stats events to a single optional listener: each send call invokes the
 * matching callback synchronously, or does nothing when no listener is set.
 */
package com.velralia.core.analytics

/**
 * Event bus for stats
 */
object KeyboardStatsEventBus {

    interface Listener {
        fun onCommitTypedWord()

        fun onCommitAutocorrection()

        fun onRevertAutocorrectionCommit()

        fun onBackspacePressed(lengthToDelete: Int)
    }

    private var listener: Listener? = null

    /**
     * A later call replaces the earlier listener; null stops all delivery.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun sendCommitTypedWord() {
        listener?.onCommitTypedWord()
    }

    fun sendCommitAutocorrection() {
        listener?.onCommitAutocorrection()
    }

    fun sendRevertAutocorrectionCommit() {
        listener?.onRevertAutocorrectionCommit()
    }

    fun sendBackspacePressed(lengthToDelete: Int) {
        listener?.onBackspacePressed(lengthToDelete)
    }
}
