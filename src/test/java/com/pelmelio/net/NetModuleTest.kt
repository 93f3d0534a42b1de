package com.pelmelio.net

import android.webkit.WebSettings
import com.pelmelio.app.ENV
import com.pelmelio.app.MyApp
import com.pelmelio.helper.ConfigHelper
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetModuleTest {

    @Test
    fun clientDecodesEnvelopeWithAgentAndCache() = runBlocking {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"data":{"is_email_verify":1,"is_invite_force":0,"tos_url":"t"}}"""))
            ConfigHelper.instance.baseUrl = server.url("/").toString()
            val client = NetModule.providesOkHttpClient()

            val config = NetModule.providesApiService(client).config().data

            assertEquals(1, config.is_email_verify)
            assertEquals("t", config.tos_url)
            assertEquals(
                "${WebSettings.getDefaultUserAgent(MyApp.context)} Pelmelio/1.2.2",
                server.takeRequest().getHeader("User-Agent")
            )
            assertEquals(File(ENV.APP.OKHTTP_CACHE_FOLDER), client.cache!!.directory)
            assertEquals(MyApp.context.cacheDir, client.cache!!.directory.parentFile)
        }
    }
}
