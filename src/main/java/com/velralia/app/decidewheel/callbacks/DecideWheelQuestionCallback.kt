package com.velralia.app.decidewheel.callbacks

import com.velralia.app.decidewheel.data.Question

/**
 * Carries the question picked in the questions list to the wheel, which listens while it lives.
 */
class DecideWheelQuestionCallback {

    interface Listener {
        fun onQuestionSelected(question: Question)
    }

    var listener: Listener? = null
        private set

    fun setListener(listener: Listener?) {
        this.listener = listener
    }
}
