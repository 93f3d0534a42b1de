// Stand-in for the panel server, which can't be had here: answers ApiService's paths from what it was sent.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelmelio.mvp.response.*
import java.util.UUID
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

class PanelStub : Dispatcher() {

    class Account(val email: String, var password: String, val invite_code: String?) {
        val token = fresh()
        val created_at = now()
        val codes = mutableListOf<String>()
        var balance = 0
        var remind_expire = 1
        var remind_traffic = 1
    }

    class Ticket(val id: Int, @Transient val owner: Account, val subject: String, val level: Int, text: String) {
        var status = OPEN
        val message = mutableListOf(TicketMsgBean.Msg(true, text, now()))
    }

    class Order(val trade_no: String, @Transient val owner: Account, val plan_id: Int, val period: String, val total_amount: Int) {
        var status = PENDING
        val created_at = now()
    }

    val accounts = mutableListOf<Account>()
    val mail = mutableMapOf<String, String>()
    val orders = mutableListOf<Order>()
    private val tickets = mutableListOf<Ticket>()
    private val plans = listOf(PlanBean(1, "Month", 100, 1500, 15000, null), PlanBean(2, "Forever", 1000, null, null, 30000))
    private val coupons = listOf(CouponBean("OFF5", "5 off", AMOUNT_OFF, 500), CouponBean("HALF", "Half off", PERCENT_OFF, 50))
    private var user: Account? = null
    private val me get() = checkNotNull(user) { "nobody is signed in" }
    private lateinit var body: JsonObject

    override fun dispatch(request: RecordedRequest): MockResponse = try {
        body = JsonParser.parseString(request.body.readUtf8().ifEmpty { "{}" }).asJsonObject
        val url = request.requestUrl!!
        url.queryParameterNames.forEach { body.addProperty(it, url.queryParameter(it)) }
        answer(200, "data", reply(url.encodedPath.removePrefix("/binapi/")))
    } catch (e: IllegalArgumentException) {
        answer(400, "message", e.message)
    } catch (e: IllegalStateException) {
        answer(403, "message", e.message)
    }

    private fun reply(path: String): Any {
        if (path.startsWith("user/") && path != "user/checkLogin") me
        return when (path) {
            "guest/comm/config" -> ConfigBean(1, 0, null, null)
            "client/app/getVersion" -> check(accounts.any { it.token == arg("token") }).let { VersionBean("1.2.2", "/app.apk") }
            "passport/auth/register" -> {
                require(arg("email").isNotEmpty() && accounts.none { it.email == arg("email") }) { "email is empty or taken" }
                require(arg("password").length >= 8) { "password is shorter than 8" }
                signIn(Account(arg("email"), arg("password"), opt("invite_code")).also { accounts += it })
            }
            "passport/auth/login" -> signIn(accounts.find { it.email == arg("email") && it.password == arg("password") } ?: unknown("email or password"))
            "passport/comm/sendEmailVerify" -> mail.put(arg("email"), fresh()).let { true }
            "passport/auth/forget" -> {
                require(mail.remove(arg("email")) == arg("email_code")) { "wrong email code" }
                (accounts.find { it.email == arg("email") } ?: unknown("email")).password = arg("password")
                true
            }
            "passport/auth/getQuickLoginUrl" -> "/#/login?verify=${fresh()}&email=${me.email}"
            "user/checkLogin" -> CheckLoginBean(user != null, false)
            "user/info" -> InfoBean(me.email, me.balance, inHand(me), null, null, null, me.remind_expire, me.remind_traffic)
            "user/changePassword" -> {
                require(me.password == arg("old_password")) { "wrong old password" }
                me.password = arg("new_password")
                true
            }
            "user/getSubscribe" -> SubBean(null, null, 0, 0, null, "/subscribe?token=${me.token}")
            "user/getStat" -> listOf(orders.count { it.owner == me && it.status == PENDING }, tickets.count { it.owner == me && it.status == OPEN }, invited(me))
            "user/stat/getTrafficLog" -> listOf(TrafficLogBean(0, 0, me.created_at, 1.0))
            "user/comm/config" -> UserConfigBean("CNY", "¥", listOf("alipay"))
            "user/update" -> {
                opt("remind_expire")?.let { me.remind_expire = it.toInt() }
                opt("remind_traffic")?.let { me.remind_traffic = it.toInt() }
                true
            }
            "user/notice/fetch" -> listOf(NoticeBean(1, "Welcome", "", me.created_at))
            "user/ticket/fetch" -> opt("id")?.let { ticket(it) } ?: tickets.filter { it.owner == me }
            "user/ticket/save" -> open(arg("subject"), arg("level").toInt(), arg("message"))
            "user/ticket/reply" -> ticket(arg("id")).message.add(TicketMsgBean.Msg(true, arg("message"), now()))
            "user/ticket/close" -> ticket(arg("id")).let { it.status = CLOSED; true }
            "user/ticket/withdraw" -> inHand(me).let {
                require(it > 0) { "no commission in hand" }
                open("Withdraw", 2, "$it to ${arg("withdraw_method")} ${arg("withdraw_account")}")
            }
            "user/invite/save" -> me.codes.add(fresh())
            "user/invite/fetch" -> InviteBean(me.codes.map { InviteBean.Code(it, 0) }, listOf(invited(me), inHand(me)))
            "user/invite/details" -> commissions(me).map { CommissionBean(it.trade_no, it.total_amount, cut(it), it.created_at) }
            "user/transfer" -> {
                val amount = arg("transfer_amount").toInt()
                require(amount in 1..inHand(me)) { "more than the commission in hand" }
                me.balance += amount
                true
            }
            "user/coupon/check" -> coupon(arg("code"))
            "user/plan/fetch" -> opt("id")?.let { plan(it) } ?: plans
            "user/order/fetch" -> orders.filter { it.owner == me }
            "user/order/detail" -> order(arg("trade_no"))
            "user/order/check" -> order(arg("trade_no")).status
            "user/order/save" -> {
                val price = gson.toJsonTree(plan(arg("plan_id"))).asJsonObject[arg("period")]?.asInt ?: unknown("period")
                val off = opt("coupon_code")?.let(::coupon)?.let { if (it.type == AMOUNT_OFF) it.value else price * it.value / 100 } ?: 0
                Order(fresh(), me, arg("plan_id").toInt(), arg("period"), maxOf(price - off, 0)).also { orders += it }.trade_no
            }
            "user/order/getPaymentMethod" -> listOf(PaymentBean(1, "Card", "card"))
            "user/order/checkout" -> "/pay/${order(arg("trade_no")).trade_no}?method=${arg("method")}"
            "user/order/cancel" -> order(arg("trade_no")).let {
                require(it.status == PENDING) { "order is not pending" }
                it.status = CANCELLED
                true
            }
            else -> unknown("path")
        }
    }

    private fun opt(key: String) = body[key]?.asString

    private fun arg(key: String) = requireNotNull(opt(key)) { "$key is required" }

    private fun answer(code: Int, key: String, value: Any?) = MockResponse().setResponseCode(code).setBody(gson.toJson(mapOf(key to value)))

    private fun signIn(account: Account) = LoginBean(account.token, "Bearer ${account.token}").also { user = account }

    private fun open(subject: String, level: Int, text: String) = tickets.add(Ticket(tickets.size + 1, me, subject, level, text))

    private fun ticket(id: String) = tickets.find { it.id == id.toInt() && it.owner == me } ?: unknown("ticket")

    private fun order(tradeNo: String) = orders.find { it.trade_no == tradeNo && it.owner == me } ?: unknown("trade_no")

    private fun plan(id: String) = plans.find { it.id == id.toInt() } ?: unknown("plan")

    private fun coupon(code: String) = coupons.find { it.code == code } ?: unknown("coupon")

    private fun invited(inviter: Account) = accounts.count { it.invite_code in inviter.codes }

    private fun commissions(inviter: Account) = orders.filter { it.status == COMPLETED && it.owner.invite_code in inviter.codes }

    private fun cut(order: Order) = order.total_amount * COMMISSION_PERCENT / 100

    private fun inHand(account: Account) = commissions(account).sumOf { cut(it) } - account.balance

    companion object {
        const val PENDING = 0
        const val CANCELLED = 2
        const val COMPLETED = 3
        const val OPEN = 0
        const val CLOSED = 1
        const val AMOUNT_OFF = 1
        const val PERCENT_OFF = 2
        const val COMMISSION_PERCENT = 10
        private val gson = Gson()

        fun fresh() = UUID.randomUUID().toString()

        fun now() = System.currentTimeMillis() / 1000

        fun unknown(what: String): Nothing = throw IllegalArgumentException("unknown $what")
    }
}
