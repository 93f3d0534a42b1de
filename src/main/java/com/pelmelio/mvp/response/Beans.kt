/*
 * Data classes for the panel's JSON replies, each carried as the data of an ApiResponse. Property
 * names keep the snake_case of the JSON keys they are read from. Nullable types mark values a
 * reply may leave null, such as plan prices for periods a plan doesn't offer or an unset expiry.
 */
package com.pelmelio.mvp.response

data class ConfigBean(val is_email_verify: Int, val is_invite_force: Int, val tos_url: String?, val app_description: String?)

data class VersionBean(val android_version: String, val android_download_url: String)

data class LoginBean(val token: String, val auth_data: String)

data class CheckLoginBean(val is_login: Boolean, val is_admin: Boolean)

data class InfoBean(
    val email: String, val balance: Int, val commission_balance: Int, val plan_id: Int?, val expired_at: Long?,
    val transfer_enable: Long?, val remind_expire: Int, val remind_traffic: Int
)

data class SubBean(val plan_id: Int?, val expired_at: Long?, val u: Long, val d: Long, val transfer_enable: Long?, val subscribe_url: String)

data class TrafficLogBean(val u: Long, val d: Long, val record_at: Long, val server_rate: Double)

data class UserConfigBean(val currency: String, val currency_symbol: String, val withdraw_methods: List<String>)

data class NoticeBean(val id: Int, val title: String, val content: String, val created_at: Long)

data class TicketBean(val id: Int, val subject: String, val level: Int, val status: Int, val reply_status: Int)

/**
 * Holds a ticket's whole thread, oldest message first; is_me marks which side wrote each message.
 */
data class TicketMsgBean(val id: Int, val subject: String, val status: Int, val message: List<Msg>) {
    data class Msg(val is_me: Boolean, val message: String, val created_at: Long)
}

/**
 * stat is a bare list of ints whose meaning comes from each position.
 */
data class InviteBean(val codes: List<Code>, val stat: List<Int>) {
    data class Code(val code: String, val status: Int)
}

data class CommissionBean(val trade_no: String, val order_amount: Int, val get_amount: Int, val created_at: Long)

data class CouponBean(val code: String, val name: String, val type: Int, val value: Int)

/**
 * Each period has its own nullable price; an order names its period by one of these property
 * names, such as month_price.
 */
data class PlanBean(val id: Int, val name: String, val transfer_enable: Long, val month_price: Int?, val year_price: Int?, val onetime_price: Int?)

data class OrderBean(val trade_no: String, val plan_id: Int, val period: String, val total_amount: Int, val status: Int, val created_at: Long)

data class PaymentBean(val id: Int, val name: String, val payment: String)
