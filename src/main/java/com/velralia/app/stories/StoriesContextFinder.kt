package com.velralia.app.stories

/**
 * Holds the StoriesContext of the open stories flow; a new one is made on first use after a reset.
 */
object StoriesContextFinder {

    private var context: StoriesContext? = null

    @Synchronized
    fun getContext(): StoriesContext = context ?: StoriesContext().also { context = it }

    /**
     * Closes the current context, so the next flow gets fresh scoped instances.
     */
    @Synchronized
    fun resetContext() {
        context?.close()
        context = null
    }
}
