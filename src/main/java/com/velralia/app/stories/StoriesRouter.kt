/*
 * A Cicerone router subclass for stories, exposing its simple class name as TAG.
 */
package com.velralia.app.stories

import com.github.terrakok.cicerone.Router

class StoriesRouter: Router() {

    companion object {
        val TAG: String? = StoriesRouter::class.simpleName
    }

}
