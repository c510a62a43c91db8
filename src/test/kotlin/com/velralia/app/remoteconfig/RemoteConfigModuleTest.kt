package com.velralia.app.remoteconfig

import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.remoteconfig.RemoteConfigFetcherService
import com.velralia.core.remoteconfig.RemoteConfigService
import com.velralia.testing.AppStart
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/**
 * The remote config module of the app's container sets the defaults of
 * res/xml/firebase_remote_config_defaults.xml; they stay in force when a fetch brings nothing, and
 * a key without a value reads as empty. The API endpoint derived from them is the server stand-in on
 * this machine.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigModuleTest {

    @get:Rule
    val start = AppStart()

    @Test
    fun defaultsAreReadBeforeAndAfterFetchAndActivate() = runBlocking {
        val config = start.di.instance<RemoteConfigService>()

        assertEquals("http://127.0.0.1:8765/", config.getString("api_endpoint"))

        start.di.instance<RemoteConfigFetcherService>().fetchAndActivate()

        assertEquals("http://127.0.0.1:8765/", config.getString("api_endpoint"))
        assertEquals("", config.getString("contacts_top_count"))
        assertEquals(0L, config.getLong("contacts_top_count"))
        assertFalse(config.getBoolean("is_mau_style_enabled"))
        assertEquals("http://127.0.0.1:8765/", start.di.instance<ApiEndpointRepository>().apiEndpoint)
    }
}
