// Stand-in for the Play Core library's Task (com.google.android.play:core), which no registry
// serves. Its successor in the served libraries is com.google.android.gms.tasks.Task.
package com.google.android.play.core.tasks

/** The result of an asynchronous Play Core call. */
abstract class Task<T> {
    abstract val isComplete: Boolean
    abstract val isSuccessful: Boolean
    abstract val result: T
    abstract val exception: Exception?

    /** Calls [listener] once the task completes (at once when it already has). */
    abstract fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T>
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
