package com.velralia.app.databinding

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import com.velralia.testing.AppStart
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The layouts of the view bindings hold each view that their binding reads, under its id and of
 * its type: bind throws on a missing id and fails its cast on another type.
 */
@RunWith(RobolectricTestRunner::class)
class ScreenBindingsTest {

    @get:Rule
    val start = AppStart()

    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext<Context>(),
        androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar,
    )
    private val inflater = LayoutInflater.from(context)

    @Test
    fun bindingsFindTheirViewsInTheirLayouts() {
        // The layouts with Material views are left out here: those views read android:lStar,
        // which the resource build drops (README, "Resources").
        for (name in listOf(
            "com.velralia.app.databinding.FragmentMonetizationOnboardingBinding",
            "com.velralia.app.databinding.ViewMonetizationOnboardingV2BottomBinding",
            "com.velralia.app.gdpr.databinding.ViewGdprPageBinding",
            "com.velralia.app.gdpr.databinding.ViewPagerIndicatorViewBinding",
            "com.velralia.app.signup.databinding.ViewSignInMethodButtonBinding",
            "com.velralia.app.signup.databinding.ViewSignupMethodBinding",
            "com.velralia.app.stickerconstructor.databinding.ViewStickerConstructorEmojiItemBinding",
            "com.velralia.app.stickerconstructor.databinding.ViewStickerConstructorEmotionCellBinding",
            "com.velralia.app.stickerconstructor.databinding.ViewStickerConstructorFacesPageBinding",
            "com.velralia.app.stickerconstructor.databinding.ViewStickerConstructorFacesPageFacesBinding",
            "com.velralia.app.stickerconstructor.databinding.ViewStickerConstructorFacesPageHeaderBinding",
            "com.velralia.app.stickerconstructor.databinding.ViewStickerConstructorStickersPageBinding",
            "com.velralia.app.widgets.databinding.ViewCirclePageIndicatorBinding",
            "com.velralia.feature.backgroundselector.databinding.FragmentBackgroundSelectorBinding",
            "com.velralia.feature.backgroundselector.databinding.ViewBackgroundSelectorHeaderBinding",
            "com.velralia.feature.backgroundselector.databinding.ViewBackgroundSelectorPhotosBinding",
            "com.velralia.app.feature.settings.databinding.FragmentSettingsBinding",
            "com.velralia.feature.stickerpacks.databinding.FragmentStickerPackNameEditorBinding",
        )) {
            val binding = Class.forName(name)
            val parent = FrameLayout(context)
            // A binding whose layout adds its views to a given parent takes that parent as its root.
            val intoParent = binding.methods.firstOrNull {
                it.name == "inflate" && it.parameterTypes.contentEquals(arrayOf(LayoutInflater::class.java, ViewGroup::class.java))
            }
            if (intoParent != null) {
                assertSame(name, parent, (intoParent.invoke(null, inflater, parent) as ViewBinding).root)
            } else {
                binding.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
            }
        }
    }
}
