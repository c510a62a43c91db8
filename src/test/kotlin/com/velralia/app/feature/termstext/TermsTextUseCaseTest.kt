package com.velralia.app.feature.termstext

import android.app.Application
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.velralia.core.ActivityNavigator
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.utils.Constants
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bindSingleton
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.TermsTextModule

/**
 * The terms line under a submit button names the button, and its two links open the terms of
 * service and the privacy policy in the browser.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TermsTextUseCaseTest {

    private val context = ApplicationContext(ApplicationProvider.getApplicationContext())
    private val navigator = ActivityNavigator()
    private val di = DI {
        import(TermsTextModule)
        bindSingleton { context }
        bindSingleton { StringRepository(context) }
        bindSingleton { navigator }
    }

    @Test
    fun termsTextNamesTheButtonAndItsLinksOpenTheTermsAndThePolicy() = runBlocking {
        val text = di.direct.instance<TermsTextUseCase>().getTermsText("Start")

        assertTrue(text.toString().contains("Start"))
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(2, links.size)

        val opened = links.map { link ->
            link.onClick(TextView(context))
            (navigator.eventsFlow.first() as ActivityNavigator.Event.NavigateToExternalBrowser).url
        }
        assertEquals(listOf(Constants.MIRROR_TERMS_URL, Constants.MIRROR_PRIVACY_URL), opened)
    }
}
