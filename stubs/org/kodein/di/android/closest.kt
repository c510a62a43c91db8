// Stand-in for Kodein's Android framework (kodein-di-framework-android-core: closestDI, di), which
// no registry serves. It finds the DI of the nearest DIAware holder: a view's context, a context's
// base contexts, then the application.
package org.kodein.di.android

import android.app.Fragment
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.work.ListenableWorker
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.LazyDelegate

/** The DI of the nearest DIAware context, starting at [context] and skipping [self]. */
fun findClosestDI(self: Any?, context: Context): DI {
    var current: Context? = context
    while (current != null) {
        if (current !== self && current is DIAware) return current.di
        current = (current as? ContextWrapper)?.baseContext
    }
    val app = context.applicationContext
    if (app !== self && app is DIAware) return app.di
    throw IllegalStateException("No DIAware context found from $context")
}

/** The DI of the nearest DIAware holder of [thisRef]: a parent fragment, its activity, or a context. */
internal fun closestDIOf(thisRef: Any?): DI = when (thisRef) {
    is Fragment -> {
        var parent = thisRef.parentFragment
        while (parent != null && parent !is DIAware) parent = parent.parentFragment
        (parent as? DIAware)?.di ?: findClosestDI(thisRef, thisRef.activity)
    }
    is View -> findClosestDI(thisRef, thisRef.context)
    is ContextWrapper -> findClosestDI(thisRef, thisRef.baseContext ?: thisRef.applicationContext)
    is Context -> findClosestDI(thisRef, thisRef.applicationContext)
    is ListenableWorker -> findClosestDI(thisRef, thisRef.applicationContext)
    else -> throw IllegalStateException("closestDI() needs a context, view or fragment, not $thisRef")
}

internal class ClosestDIDelegate(private val find: (Any?) -> DI) : LazyDelegate<DI> {
    override fun provideDelegate(receiver: Any?, prop: kotlin.reflect.KProperty<Any?>): Lazy<DI> =
        lazy { find(receiver) }
}

/** The DI of the holder that declares the property (a context, view, fragment or worker). */
fun closestDI(): LazyDelegate<DI> = ClosestDIDelegate { closestDIOf(it) }

/** The DI of the nearest DIAware context from [context]. */
fun closestDI(context: Context): LazyDelegate<DI> = ClosestDIDelegate { findClosestDI(it, context) }

/** As [closestDI], with the context read on first use. */
fun closestDI(getContext: () -> Context): LazyDelegate<DI> = ClosestDIDelegate { findClosestDI(it, getContext()) }

/** The DI of the nearest DIAware context from this one. */
@JvmName("contextClosestDI")
fun Context.closestDI(): LazyDelegate<DI> = closestDI(this)

/** Older name of [closestDI]. */
fun di(): LazyDelegate<DI> = closestDI()

/** Older name of [closestDI]. */
fun di(context: Context): LazyDelegate<DI> = closestDI(context)
