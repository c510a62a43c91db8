package com.velralia.app.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.velralia.core.analytics.CurrentScreenAnalytics
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bindInstance
import org.robolectric.Robolectric

/** An AppCompat activity for the screens under test. */
class HostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }
}

/**
 * The parent a screen reports to: it hands its DI to its children and keeps every
 * onActivityResult they send as "requestCode/resultCode".
 */
class HostFragment(private val module: DI.MainBuilder.() -> Unit) : Fragment(), DIAware {
    override val di = DI {
        bindInstance { CurrentScreenAnalytics(emptyList()) }
        module()
    }

    val results = mutableListOf<String>()
    val resultIntents = mutableListOf<Intent?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = CONTAINER_ID }

    @Deprecated("Deprecated by Android")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        results += "$requestCode/$resultCode"
        resultIntents += data
    }

    companion object {
        const val CONTAINER_ID = 0x7f0f0001

        /** Starts an activity with a host holding [module]'s bindings. */
        fun start(module: DI.MainBuilder.() -> Unit = {}): HostFragment {
            val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
            val host = HostFragment(module)
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
            return host
        }
    }
}
