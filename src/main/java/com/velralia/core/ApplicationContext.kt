package com.velralia.core

import android.content.Context
import android.content.ContextWrapper

/**
 * The application's own Context, whatever Context it is built from, so an activity or view is never
 * kept alive by a holder of it.
 */
class ApplicationContext(context: Context) : ContextWrapper(context.applicationContext ?: context)
