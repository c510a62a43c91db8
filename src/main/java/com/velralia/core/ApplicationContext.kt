package com.velralia.core

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

/**
 * The application's own Context, whatever Context it is built from, so an activity or view is never
 * kept alive by a holder of it. Activities started from it go into a new task, as Android requires
 * of a Context outside an activity.
 */
class ApplicationContext(context: Context) : ContextWrapper(context.applicationContext ?: context) {

    override fun startActivity(intent: Intent) = super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
