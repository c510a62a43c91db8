package com.velralia.app

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The R classes that the first commit holds name the ids that its code was built against: each of
 * their names that the resource APK holds must resolve there to that id. Attributes are left out,
 * since aapt (v1) numbers them under the first type id (README, "Resources").
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GivenResourceIdsTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun givenIdsResolveToTheirResourcesInTheApk() {
        var matched = 0
        for (r in listOf(
            com.google.android.play.corecommon.R::class.java,
            coil3.core.R::class.java,
            androidx.viewpager.R::class.java,
            com.velralia.strings.R::class.java,
        )) {
            for (type in r.declaredClasses.filter { it.simpleName != "attr" && it.simpleName != "styleable" }) {
                for (field in type.declaredFields) {
                    val name = if (type.simpleName == "style") field.name.replace('_', '.') else field.name
                    val id = context.resources.getIdentifier(name, type.simpleName, context.packageName)
                    if (id == 0) continue
                    assertEquals("${type.simpleName}/$name", field.getInt(null), id)
                    assertEquals(name, context.resources.getResourceEntryName(id))
                    matched++
                }
            }
        }
        assertTrue(matched > 0)
        assertEquals(
            "Theme.PlayCore.Transparent",
            context.resources.getResourceEntryName(com.google.android.play.corecommon.R.style.Theme_PlayCore_Transparent),
        )
    }
}
