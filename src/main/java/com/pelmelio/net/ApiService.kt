/*
 * Declares the panel backend's HTTP endpoints as Retrofit suspend functions, which coroutines call
 * and which NetModule builds on its shared OkHttpClient with a Gson converter. Every function here
 * returns an ApiResponse whose type argument is the bean, list or primitive that Gson decodes from
 * the reply. POST endpoints take a ready-made RequestBody, so the caller chooses the encoding and
 * fields. The only request value added per call is a query parameter (token, id or trade_no).
 */
package com.pelmelio.net

import com.pelmelio.mvp.response.CheckLoginBean
import com.pelmelio.mvp.response.CommissionBean
import com.pelmelio.mvp.response.ConfigBean
import com.pelmelio.mvp.response.CouponBean
import com.pelmelio.mvp.response.InfoBean
import com.pelmelio.mvp.response.InviteBean
import com.pelmelio.mvp.response.LoginBean
import com.pelmelio.mvp.response.NoticeBean
import com.pelmelio.mvp.response.OrderBean
import com.pelmelio.mvp.response.PaymentBean
import com.pelmelio.mvp.response.PlanBean
import com.pelmelio.mvp.response.SubBean
import com.pelmelio.mvp.response.TicketBean
import com.pelmelio.mvp.response.TicketMsgBean
import com.pelmelio.mvp.response.TrafficLogBean
import com.pelmelio.mvp.response.UserConfigBean
import com.pelmelio.mvp.response.VersionBean

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Without this, Kotlin generic types such as List<TicketBean> compile to Java wildcard types
 * (List<? extends TicketBean>) in the generated signatures. Keeping the exact types lets Retrofit
 * and Gson resolve the response type they read through reflection.
 */
@JvmSuppressWildcards
interface ApiService {

    @GET("/binapi/guest/comm/config")
    suspend fun config(): ApiResponse<ConfigBean>

    /**
     * Only this endpoint passes a token, and it goes as a plain query parameter on the URL.
     */
    @GET("/binapi/client/app/getVersion")
    suspend fun version(@Query("token") token: String): ApiResponse<VersionBean>


    // =================================================================================
    // 用户
    // =================================================================================

    @POST("/binapi/passport/auth/register")
    suspend fun register(@Body body: RequestBody): ApiResponse<LoginBean>

    @POST("/binapi/passport/comm/sendEmailVerify")
    suspend fun sendEmailVerify(@Body body: RequestBody): ApiResponse<Boolean>

    @POST("/binapi/passport/auth/forget")
    suspend fun resetPwd(@Body body: RequestBody): ApiResponse<Boolean>

    @POST("/binapi/passport/auth/login")
    suspend fun login(@Body body: RequestBody): ApiResponse<LoginBean>

    @POST("/binapi/passport/auth/getQuickLoginUrl")
    suspend fun quickLoginUrl(@Body body: RequestBody): ApiResponse<String>

    @GET("/binapi/user/checkLogin")
    suspend fun checkLogin(): ApiResponse<CheckLoginBean>

    @GET("/binapi/user/info")
    suspend fun info(): ApiResponse<InfoBean>

    @POST("/binapi/user/changePassword")
    suspend fun changePwd(@Body body: RequestBody): ApiResponse<Boolean>

    @GET("/binapi/user/getSubscribe")
    suspend fun sub(): ApiResponse<SubBean>

    @GET("/binapi/user/getStat")
    suspend fun stat(): ApiResponse<List<Int>>

    @GET("/binapi/user/stat/getTrafficLog")
    suspend fun trafficLog(): ApiResponse<List<TrafficLogBean>>

    @GET("/binapi/user/comm/config")
    suspend fun userConfig(): ApiResponse<UserConfigBean>

    @POST("/binapi/user/update")
    suspend fun userUpdate(@Body body: RequestBody): ApiResponse<Boolean>

    @GET("/binapi/user/notice/fetch")
    suspend fun notice(): ApiResponse<List<NoticeBean>>

    @GET("/binapi/user/ticket/fetch")
    suspend fun ticketList(): ApiResponse<List<TicketBean>>

    @POST("/binapi/user/ticket/save")
    suspend fun ticketAdd(@Body body: RequestBody): ApiResponse<Boolean>

    /**
     * Same path as ticketList; only the id query differs, and the reply is decoded as one
     * TicketMsgBean instead of a list.
     */
    @GET("/binapi/user/ticket/fetch")
    suspend fun ticketMsg(@Query("id") id: Int): ApiResponse<TicketMsgBean>

    @POST("/binapi/user/ticket/reply")
    suspend fun ticketReply(@Body body: RequestBody): ApiResponse<Boolean>

    @POST("/binapi/user/ticket/close")
    suspend fun ticketClose(@Body body: RequestBody): ApiResponse<Boolean>

    @POST("/binapi/user/ticket/withdraw")
    suspend fun withdraw(@Body body: RequestBody): ApiResponse<Boolean>

    @GET("/binapi/user/invite/fetch")
    suspend fun invite(): ApiResponse<InviteBean>

    @GET("/binapi/user/invite/save")
    suspend fun inviteAdd(): ApiResponse<Boolean>

    @GET("/binapi/user/invite/details")
    suspend fun inviteDetails(): ApiResponse<List<CommissionBean>>

    @POST("/binapi/user/transfer")
    suspend fun transfer(@Body body: RequestBody): ApiResponse<Boolean>

    @POST("/binapi/user/coupon/check")
    suspend fun checkCoupon(@Body body: RequestBody): ApiResponse<CouponBean>

    /**
     * Shares its path with planList; passing id makes the reply decode as a single PlanBean.
     */
    @GET("/binapi/user/plan/fetch")
    suspend fun plan(@Query("id") id: Int): ApiResponse<PlanBean>

    @GET("/binapi/user/plan/fetch")
    suspend fun planList(): ApiResponse<List<PlanBean>>

    @GET("/binapi/user/order/fetch")
    suspend fun orderList(): ApiResponse<List<OrderBean>>

    @GET("/binapi/user/order/detail")
    suspend fun orderDetail(@Query("trade_no") tradeNo: String): ApiResponse<OrderBean>

    @GET("/binapi/user/order/check")
    suspend fun orderCheck(@Query("trade_no") tradeNo: String): ApiResponse<Int>

    @POST("/binapi/user/order/save")
    suspend fun orderSave(@Body body: RequestBody): ApiResponse<String>

    /**
     * With Any as the type, Gson builds generic maps, lists, strings or doubles. The caller must
     * check the runtime type before using the data.
     */
    @POST("/binapi/user/order/checkout")
    suspend fun orderCheckout(@Body body: RequestBody): ApiResponse<Any>

    @GET("/binapi/user/order/getPaymentMethod")
    suspend fun paymentList(): ApiResponse<List<PaymentBean>>

    /**
     * Like the other POST calls, the cancel request's fields come entirely from the RequestBody
     * the caller builds.
     */
    @POST("/binapi/user/order/cancel")
    suspend fun orderCancel(@Body body: RequestBody): ApiResponse<Boolean>

}
