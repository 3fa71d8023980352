/*
 * Declares the app's HTTP endpoints as a Retrofit interface, so callers never build URLs or parse
 * envelopes by hand. Every path is relative and resolves against the base URL of the Retrofit
 * instance that creates this interface. Each response is wrapped in BaseResponse<T>. Most methods
 * return a Call that does nothing until the caller runs execute or enqueue. The four suspend
 * methods (authByDeviceBySuspend, reportCrash, migrateDeviceBySuspend, authByDeviceUId) instead
 * send the request when awaited inside a coroutine and return the decoded body directly. Those
 * calls have no Call handle to cancel; they stop when the coroutine is cancelled.
 */
package com.solredex.pk.utils.http

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

import com.google.gson.JsonObject
import com.solredex.pk.entity.User
import com.solredex.pk.utils.CrashReport

interface ApiService {
    /** APP 初始化设置。 */
    @GET("s")
    fun getAppSettings(): Call<BaseResponse<User.AppSettings>>

    /** 拉取当前用户可用商品方案列表。 */
    @GET("plan/query/current")
    fun getCurrentUserPlanList(): Call<BaseResponse<UserPlanResult>>

    /** 拉取当前新版商品方案列表。 */
    @GET("plan/query/current-new")
    fun getCurrentNewUserPlanList(): Call<BaseResponse<UserPlanResult>>

    /** 拉取可用兑换码类型列表。 */
    @GET("convert/query")
    fun getConvertList(): Call<BaseResponse<List<ConvertItemInfo>>>

    /** 查询设备记录列表。 */
    @GET("device/list")
    fun getDeviceList(): Call<BaseResponse<List<DeviceRecordInfo>>>

    /** 拉取可用订单优惠券。 */
    @GET("coupon/order/available")
    fun getAvailableOrderCoupons(
        @Query("planId") planId: Long
    ): Call<BaseResponse<AvailableCouponResult>>

    /** 预览订单优惠券价格信息。 */
    @POST("coupon/order/preview")
    fun previewOrderCoupons(
        @Body couponPreviewReq: CouponPreviewReq
    ): Call<BaseResponse<CouponApplyResult>>

    /** 提交兑换码兑换请求。 */
    @POST("order/convert/submit")
    fun submitConvert(@Body convertSubmitReq: ConvertSubmitReq): Call<BaseResponse<String>>

    /** 上报设备在线。 */
    @POST("device/online")
    fun reqDeviceOnline(@Body deviceInfo: DeviceInfo): Call<BaseResponse<DeviceOnlineResult>>

    /**
     * 授权设备
     */
    @POST("consumer/auth/device")
    fun authByDevice(@Body authReq: AuthReq): Call<BaseResponse<User.AuthInfo>>

    /**
     * 授权设备（挂起调用）
     */
    @POST("consumer/auth/device")
    suspend fun authByDeviceBySuspend(@Body authReq: AuthReq): BaseResponse<User.AuthInfo>

    /**
     * 登录
     */
    @POST("consumer/login")
    fun login(@Body login: Login): Call<BaseResponse<User.AuthInfo>>


    /**
     * 发送邮箱验证码
     */
    @POST("validcode/v2/email/send")
    fun sendEmailValidCode(@Body emailValidCodeReq: EmailValidCodeReq): Call<BaseResponse<String>>


    /**
     * 请求注册
     */
    @POST("consumer/register")
    fun register(@Body register: Register): Call<BaseResponse<User.AuthInfo>>

    /**
     * 发送注册验证码
     */
    @GET("validcode/reg/send/{loginName}")
    fun sendRegValidCode(@Path("loginName") loginName: String): Call<BaseResponse<String>>

    /**
     * 发送重置密码验证码
     */
    @GET("validcode/reset/send/{loginName}")
    fun sendResetValidCode(@Path("loginName") loginName: String): Call<BaseResponse<String>>

    /**
     * 重置密码
     */
    @PUT("consumer/resetPwd")
    fun resetPwd(@Body resetBody: ResetBody): Call<BaseResponse<String>>

    @FormUrlEncoded
    @PUT("consumer/updatePwd")
    fun updatePwd(
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String
    ): Call<BaseResponse<String>>


    /**
     * 获取分组列表
     */
    @GET("group/all")
    fun getGroupAll(): Call<BaseResponse<List<User.Group>>>


    /**
     * 按分组获取节点配置
     */
    @GET("node/list/v2/android/{groupId}")
    fun getConfigByGroup(
        @Path("groupId") groupId: String,
        @Query("mode") mode: String,
        @Query("deviceNo") deviceNo: String,
        @Query("v") v: String
    ): Call<BaseResponse<String>>

    /**
     * Same route shape as getConfigByGroup under v3, plus the integer dailyFreeCodeVersion. For
     * example, groupId "7" with v "1" and version 2 yields
     * node/list/v3/android/7?mode=…&deviceNo=…&v=1&dailyFreeCodeVersion=2. All four string
     * parameters are non-null, so every query key is always sent. The node data comes back as a
     * String for the caller to decode.
     */
    @GET("node/list/v3/android/{groupId}")
    fun getGroupConfigV3(
        @Path("groupId") groupId: String,
        @Query("mode") mode: String,
        @Query("deviceNo") deviceNo: String,
        @Query("v") v: String,
        @Query("dailyFreeCodeVersion") dailyFreeCodeVersion: Int
    ): Call<BaseResponse<String>>

    /** 获取分组节点列表。 */
    @GET("node/group-nodes")
    fun getGroupNodes(
        @Query("mode") mode: String,
        @Query("deviceNo") deviceNo: String,
        @Query("v") v: String
    ): Call<BaseResponse<GroupNodeListResult>>

    /**
     * 获取用户基本信息
     */
    @GET("consumer/info")
    fun getUserInfo(): Call<BaseResponse<User.UserBasicInfo>>

    /**
     * 上报崩溃日志。
     */
    @POST("app/crash/report")
    suspend fun reportCrash(@Body crashReport: CrashReport): BaseResponse<CrashReportResponse>

    /**
     * 创建订单
     */
    @POST("order/submit")
    fun submitOrder(@Body submitOrderReq: SubmitOrderReq): Call<BaseResponse<SubmitOrderResult>>

    /**
     * 查询订单
     */
    @GET("order/query/{orderNo}")
    fun queryOrder(@Path("orderNo") orderNo: String): Call<BaseResponse<JsonObject>>

    /**
     * 获取用户公告
     */
    @GET("app/notice/list/androidv3")
    fun getUserNotice(): Call<BaseResponse<List<User.Notice>>>

    /**
     * 按场景拉取 CMS FAQ 列表。
     */
    @GET("cms/faq/app/{scene}")
    fun getCmsFaqList(
        @Path("scene") scene: String,
        @Query("appType") appType: String = "android"
    ): Call<BaseResponse<List<CmsFaqItem>>>

    /**
     * 获取用户Toolbox
     */
    @GET("app/toolbox/query/android")
    fun getToolboxList(): Call<BaseResponse<List<User.ToolboxItem>>>

    /**
     * 获取用户活动任务列表
     */
    @GET("activity/task/list/android")
    fun getActivityTaskList(): Call<BaseResponse<List<User.ActivityTask>>>

    /**
     * 上报活动任务完成
     */
    @GET("activity/task/success/{recordId}")
    fun callbackActivityTask(@Path("recordId") recordId: String): Call<BaseResponse<String>>

    /**
     * 上报活动任务完成并增加时长
     */
    @GET("activity/task/dur/{code}")
    fun callbackActivityTaskAddDur(@Path("code") code: String): Call<BaseResponse<String>>

    /**
     * 创建活动任务
     */
    @GET("activity/task/create/{taskId}")
    fun createActivityTask(@Path("taskId") taskId: String): Call<BaseResponse<User.ActivityCreateResult>>


    /**
     * 输入邀请码
     */
    @GET("consumer/input/invit/{invitCode}")
    fun inputInvitCode(@Path("invitCode") invitCode: String): Call<BaseResponse<String>>

    /**
     * 填入跟踪 ID
     */
    @PUT("consumer/trackingIds")
    fun fillTrackingIds(@Body trackingIds: TrackingIds): Call<BaseResponse<JsonObject>>

    /**
     * 上报优惠码
     */
    @GET("activity/task/coupon/{code}")
    fun coupnCode(@Path("code") couponCode: String): Call<BaseResponse<String>>

    /**
     * 查询每日免费时长状态。
     */
    @GET("activity/task/daily-free/status")
    fun getDailyFreeStatus(): Call<BaseResponse<DailyFreeStatusResult>>

    /**
     * 领取每日免费时长。
     */
    @POST("activity/task/daily-free/claim")
    fun claimDailyFree(): Call<BaseResponse<DailyFreeStatusResult>>

    /**
     * 查询购买恢复状态。
     */
    @GET("purchase-recovery/status")
    fun getPurchaseRecoveryStatus(
        @Query("triggerPopup") triggerPopup: Boolean = false
    ): Call<BaseResponse<PurchaseRecoveryStatus>>

    /**
     * 标记付费页已浏览 30 秒。
     */
    @POST("purchase-recovery/paywall-view-30s")
    fun markPurchaseRecoveryPaywallView30s(): Call<BaseResponse<PurchaseRecoveryStatus>>

    /**
     * 删除设备记录
     */
    @POST("device/remove")
    fun removeDevice(@Body removeDeviceReq: RemoveDeviceReq): Call<BaseResponse<Boolean>>

    /**
     * 迁移设备记录
     */
    @POST("consumer/device/migrate")
    suspend fun migrateDeviceBySuspend(@Body deviceMigrationReq: DeviceMigrationReq): BaseResponse<String>

    /**
     * 通过设备 UID 授权
     */
    @POST("consumer/auth/deviceUid")
    suspend fun authByDeviceUId(@Body authReq: AuthReq): BaseResponse<User.AuthInfo>

    /**
     * 凭证认证
     */
    @POST("consumer/auth/credential")
    fun authByCredential(@Body credentialAuthReq: CredentialAuthReq): Call<BaseResponse<User.AuthInfo>>

}
