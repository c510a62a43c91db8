package com.velralia.app.databinding

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.velralia.app.feature.settings.databinding.FragmentSettingsBinding
import com.velralia.app.gdpr.databinding.ViewGdprPageBinding
import com.velralia.app.gdpr.databinding.ViewPagerIndicatorViewBinding
import com.velralia.app.signup.databinding.ViewSignInMethodButtonBinding
import com.velralia.app.signup.databinding.ViewSignupMethodBinding
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The layouts written for the view bindings hold each view that their binding reads, under its id
 * and of its type: bind throws on a missing id and fails its cast on another type.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenBindingsTest {

    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext<Context>(),
        androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar,
    )
    private val inflater = LayoutInflater.from(context)

    @Test
    fun bindingsFindTheirViewsInTheirLayouts() {
        FragmentSettingsBinding.inflate(inflater)
        ViewMonetizationOnboardingV2BottomBinding.inflate(inflater)

        // These add their views to the parent they are given, which becomes the binding root.
        val parent = FrameLayout(context)
        assertSame(parent, ViewGdprPageBinding.inflate(inflater, parent).root)
        ViewPagerIndicatorViewBinding.inflate(inflater, FrameLayout(context))
        ViewSignInMethodButtonBinding.inflate(inflater, FrameLayout(context))
        ViewSignupMethodBinding.inflate(inflater, FrameLayout(context))
    }
}
