/*
 * Runs the network module end to end against a MockWebServer whose dispatcher is PanelStub, with
 * one scenario per test. Each test goes through job, which points ConfigHelper's base URL at the
 * server and then builds an ApiService from the shared OkHttp client, so every call reaches the
 * stub. Within a test the stub keeps accounts, orders and tickets across calls and tracks the
 * signed-in user, so the order of calls matters. Failed calls surface as HttpException carrying
 * the stub's status code.
 */
package com.pelmelio.net

import android.webkit.WebSettings
import com.google.gson.Gson
import com.pelmelio.app.ENV
import com.pelmelio.app.MyApp
import com.pelmelio.helper.ConfigHelper
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import stubs.PanelStub

@RunWith(RobolectricTestRunner::class)
class NetModuleTest {

    private val stub = PanelStub()
    private val server = MockWebServer().apply { dispatcher = stub }
    /**
     * Built once per test instance on first use, so the cache and User-Agent checks look at the
     * same client that made the calls.
     */
    private val client by lazy { NetModule.providesOkHttpClient() }

    @After
    fun stop() = server.shutdown()

    /**
     * The base URL is set before the service is built on every run, because ConfigHelper is a
     * shared singleton.
     */
    private fun job(block: suspend ApiService.() -> Unit) = runBlocking {
        ConfigHelper.instance.baseUrl = server.url("/").toString()
        NetModule.providesApiService(client).block()
    }

    /**
     * Sends the pairs as a JSON object, e.g. body("id" to 3) sends {"id":3} and body() sends {}.
     */
    private fun body(vararg fields: Pair<String, Any>) = Gson().toJson(mapOf(*fields)).toRequestBody("application/json".toMediaType())

    /**
     * Registers with the fixed password password1, which later signIn calls rely on, and returns
     * the token; in the stub, registering also signs the new account in.
     */
    private suspend fun ApiService.signUp(email: String = "a@x.io", vararg more: Pair<String, Any>) =
        register(body("email" to email, "password" to "password1", *more)).data.token

    private suspend fun ApiService.signIn(password: String) = login(body("email" to "a@x.io", "password" to password))

    /**
     * Expects the call to fail with an HttpException and compares that exception's status code.
     */
    private suspend fun assertCode(code: Int, call: suspend () -> Unit) =
        assertEquals(code, (runCatching { call() }.exceptionOrNull() as HttpException).code())

    @Test
    fun clientDecodesGuestConfigWithAgentAndCache() = job {
        assertEquals(1, config().data.is_email_verify)
        // The agent must be the WebView default, followed by the app name and version.
        assertEquals("${WebSettings.getDefaultUserAgent(MyApp.context)} Pelmelio/1.2.2", server.takeRequest().getHeader("User-Agent"))
        assertEquals(ENV.APP.OKHTTP_CACHE_FOLDER, client.cache!!.directory.path)
        // getVersion is only answered for the token of a registered account.
        assertEquals("1.2.2", version(signUp()).data.android_version)
    }

    @Test
    fun account() = job {
        signUp()
        assertTrue(checkLogin().data.is_login)
        changePwd(body("old_password" to "password1", "new_password" to "password2"))
        signIn("password2")
        sendEmailVerify(body("email" to "a@x.io"))
        // The stub keeps the code sent by sendEmailVerify in mail under the address, and a reset
        // uses it up.
        resetPwd(body("email" to "a@x.io", "email_code" to stub.mail["a@x.io"]!!, "password" to "password3"))
        signIn("password3")
        // Each call carries a new random verify value, so two URLs never match.
        assertTrue(quickLoginUrl(body()).data != quickLoginUrl(body()).data)
    }

    @Test
    fun accountDataAndNotices() = job {
        val token = signUp()
        assertTrue(sub().data.subscribe_url.endsWith(token))
        assertEquals(0L, trafficLog().data.single().u)
        assertEquals("CNY", userConfig().data.currency)
        userUpdate(body("remind_expire" to 0))
        assertEquals(0, info().data.remind_expire)
        assertEquals("Welcome", notice().data.single().title)
    }

    @Test
    fun tickets() = job {
        signUp()
        ticketAdd(body("subject" to "s", "level" to 1, "message" to "m"))
        val id = ticketList().data.single().id
        ticketReply(body("id" to id, "message" to "again"))
        assertEquals(listOf("m", "again"), ticketMsg(id).data.message.map { it.message })
        ticketClose(body("id" to id))
        assertEquals(PanelStub.CLOSED, ticketList().data.single().status)
    }

    @Test
    fun invite() = job {
        signUp()
        inviteAdd()
        // Signing up b with a's code makes b the signed-in user, so the order below belongs to b.
        signUp("b@x.io", "invite_code" to invite().data.codes.single().code)
        orderSave(body("plan_id" to 1, "period" to "month_price"))
        // Marks the order paid inside the stub, so it now counts toward a's commission.
        stub.orders.single().status = PanelStub.COMPLETED
        signIn("password1")
        // Commission is 10 percent of the order total: 1500 * 10 / 100 = 150.
        assertEquals(150, inviteDetails().data.single().get_amount)
        transfer(body("transfer_amount" to 100))
        // Moving 100 into the balance leaves 150 - 100 = 50 of commission in hand.
        assertEquals(100 to 50, info().data.let { it.balance to it.commission_balance })
        withdraw(body("withdraw_method" to "alipay", "withdraw_account" to "a"))
        // a has 0 pending orders, 1 open ticket from the withdrawal and 1 invited account.
        assertEquals(listOf(0, 1, 1), stat().data)
    }

    @Test
    fun plansAndCoupons() = job {
        signUp()
        assertEquals(30000, plan(2).data.onetime_price)
        assertEquals(2, planList().data.size)
        assertEquals(500, checkCoupon(body("code" to "OFF5", "plan_id" to 1)).data.value)
    }

    @Test
    fun ordersAndPayment() = job {
        signUp()
        val tradeNo = orderSave(body("plan_id" to 1, "period" to "month_price", "coupon_code" to "HALF")).data
        // HALF takes 50 percent off the 1500 month price: 1500 - 1500 * 50 / 100 = 750.
        assertEquals(750, orderList().data.single().total_amount)
        assertEquals(PanelStub.PENDING, orderCheck(tradeNo).data)
        assertTrue((orderCheckout(body("trade_no" to tradeNo, "method" to paymentList().data.single().id)).data as String).contains(tradeNo))
        orderCancel(body("trade_no" to tradeNo))
        assertEquals(PanelStub.CANCELLED, orderDetail(tradeNo).data.status)
    }

    @Test
    fun remoteConfig() = job {
        // A second server acts as the control host and is queued with one fixed reply.
        MockWebServer().use {
            it.enqueue(MockResponse().setBody("proxies: []\n"))
            ConfigHelper.instance.controlUrl = it.url("/").toString()
            assertEquals("proxies: []\n", NetModule.providesControlApiService(client).controlData())
            assertEquals("/mt/android_config_1.2.2.yaml", it.takeRequest().path)
        }
    }

    @Test
    fun errorPaths() = job {
        // No one has signed up yet, so nobody is signed in, and the stub answers that with 403.
        assertCode(403) { info() }
        signUp()
        // Bad input such as a wrong password, an unknown coupon or an unknown trade number gives
        // 400.
        assertCode(400) { signIn("wrong") }
        assertCode(400) { checkCoupon(body("code" to "NONE", "plan_id" to 1)) }
        assertCode(400) { orderDetail("none") }
    }
}
