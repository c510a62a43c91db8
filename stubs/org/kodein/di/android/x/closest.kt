// Stand-in for Kodein's AndroidX framework (kodein-di-framework-android-x: closestDI, di for
// androidx fragments), which no registry serves. It finds the DI of the nearest DIAware parent
// fragment, then of the activity and its contexts.
package org.kodein.di.android.x

import android.content.Context
import androidx.fragment.app.Fragment
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.LazyDelegate
import org.kodein.di.android.closestDIOf
import org.kodein.di.android.findClosestDI

private fun fragmentDI(fragment: Fragment): DI {
    var parent = fragment.parentFragment
    while (parent != null && parent !is DIAware) parent = parent.parentFragment
    return (parent as? DIAware)?.di ?: findClosestDI(fragment, fragment.requireContext())
}

private class FragmentDIDelegate(private val find: (Any?) -> DI) : LazyDelegate<DI> {
    override fun provideDelegate(receiver: Any?, prop: kotlin.reflect.KProperty<Any?>): Lazy<DI> =
        lazy { find(receiver) }
}

/** The DI of the fragment that declares the property, or of the context holder it sits in. */
fun closestDI(): LazyDelegate<DI> = FragmentDIDelegate {
    when (it) {
        is Fragment -> fragmentDI(it)
        else -> closestDIOf(it)
    }
}

/** The DI of the nearest DIAware holder of [fragment]. */
fun closestDI(fragment: Fragment): LazyDelegate<DI> = FragmentDIDelegate { fragmentDI(fragment) }

/** The DI of the nearest DIAware context from [context]. */
fun closestDI(context: Context): LazyDelegate<DI> = FragmentDIDelegate { findClosestDI(it, context) }

/** Older name of [closestDI]. */
fun di(): LazyDelegate<DI> = closestDI()

/** Older name of [closestDI]. */
fun di(fragment: Fragment): LazyDelegate<DI> = closestDI(fragment)
