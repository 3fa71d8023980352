package com.solredex.pk.utils.http

import N6.d
import P6.a_2
import P6.f
import P6.o_2
import P6.p_2
import P6.s_2
import P6.t_2

import com.google.gson.m_2
import com.solredex.pk.entity.User
import com.solredex.pk.utils.CrashReport

interface ApiService {
    /** APP 初始化设置。 */
    @f("s")
    fun getAppSettings(): d<BaseResponse<User.AppSettings>>

    /** 拉取当前用户可用商品方案列表。 */
    @f("plan/query/current")
    fun getCurrentUserPlanList(): d<BaseResponse<UserPlanResult>>

    /** 拉取当前新版商品方案列表。 */
    @f("plan/query/current-new")
    fun getCurrentNewUserPlanList(): d<BaseResponse<UserPlanResult>>

    /** 拉取可用兑换码类型列表。 */
    @f("convert/query")
    fun getConvertList(): d<BaseResponse<List<ConvertItemInfo>>>

    /** 查询设备记录列表。 */
    @f("device/list")
    fun getDeviceList(): d<BaseResponse<List<DeviceRecordInfo>>>

    /** 拉取可用订单优惠券。 */
    @f("coupon/order/available")
    fun getAvailableOrderCoupons(
        @t_2("planId") planId: Long
    ): d<BaseResponse<AvailableCouponResult>>

    /** 预览订单优惠券价格信息。 */
    @o_2("coupon/order/preview")
    fun previewOrderCoupons(
        @a_2 couponPreviewReq: CouponPreviewReq
    ): d<BaseResponse<CouponApplyResult>>

    /** 提交兑换码兑换请求。 */
    @o_2("order/convert/submit")
    fun submitConvert(@a_2 convertSubmitReq: ConvertSubmitReq): d<BaseResponse<String>>

    /** 上报设备在线。 */
    @o_2("device/online")
    fun reqDeviceOnline(@a_2 deviceInfo: DeviceInfo): d<BaseResponse<DeviceOnlineResult>>

    /**
     * 授权设备
     */
    @o_2("consumer/auth/device")
    fun authByDevice(@a_2 authReq: AuthReq): d<BaseResponse<User.AuthInfo>>

    /**
     * 授权设备（挂起调用）
     */
    @o_2("consumer/auth/device")
    suspend fun authByDeviceBySuspend(@a_2 authReq: AuthReq): BaseResponse<User.AuthInfo>

    /**
     * 登录
     */
    @o_2("consumer/login")
    fun login(@a_2 login: Login): d<BaseResponse<User.AuthInfo>>


    /**
     * 发送邮箱验证码
     */
    @o_2("validcode/v2/email/send")
    fun sendEmailValidCode(@a_2 emailValidCodeReq: EmailValidCodeReq): d<BaseResponse<String>>


    /**
     * 请求注册
     */
    @o_2("consumer/register")
    fun register(@a_2 register: Register): d<BaseResponse<User.AuthInfo>>

    /**
     * 发送注册验证码
     */
    @f("validcode/reg/send/{loginName}")
    fun sendRegValidCode(@s_2("loginName") loginName: String): d<BaseResponse<String>>

    /**
     * 发送重置密码验证码
     */
    @f("validcode/reset/send/{loginName}")
    fun sendResetValidCode(@s_2("loginName") loginName: String): d<BaseResponse<String>>

    /**
     * 重置密码
     */
    @p_2("consumer/resetPwd")
    fun resetPwd(@a_2 resetBody: ResetBody): d<BaseResponse<String>>

    @p_2("consumer/updatePwd")
    fun updatePwd(
        @t_2("oldPassword") oldPassword: String,
        @t_2("newPassword") newPassword: String
    ): d<BaseResponse<String>>


    /**
     * 获取分组列表
     */
    @f("group/all")
    fun getGroupAll(): d<BaseResponse<List<User.Group>>>


    /**
     * 按分组获取节点配置
     */
    @f("node/list/v2/android/{groupId}")
    fun getConfigByGroup(
        @s_2("groupId") groupId: String,
        @t_2("mode") mode: String,
        @t_2("deviceNo") deviceNo: String,
        @t_2("v") v: String
    ): d<BaseResponse<String>>

    /**
     * Takes the same groupId, mode, deviceNo and v as getConfigByGroup, against the v3 path, plus
     * dailyFreeCodeVersion. Both return the node config as a plain String inside BaseResponse
     * rather than a typed object.
     */
    @f("node/list/v3/android/{groupId}")
    fun getGroupConfigV3(
        @s_2("groupId") groupId: String,
        @t_2("mode") mode: String,
        @t_2("deviceNo") deviceNo: String,
        @t_2("v") v: String,
        @t_2("dailyFreeCodeVersion") dailyFreeCodeVersion: Int
    ): d<BaseResponse<String>>

    /** 获取分组节点列表。 */
    @f("node/group-nodes")
    fun getGroupNodes(
        @t_2("mode") mode: String,
        @t_2("deviceNo") deviceNo: String,
        @t_2("v") v: String
    ): d<BaseResponse<GroupNodeListResult>>

    /**
     * 获取用户基本信息
     */
    @f("consumer/info")
    fun getUserInfo(): d<BaseResponse<User.UserBasicInfo>>

    /**
     * 上报崩溃日志。
     */
    @o_2("app/crash/report")
    suspend fun reportCrash(@a_2 crashReport: CrashReport): BaseResponse<CrashReportResponse>

    /**
     * 创建订单
     */
    @o_2("order/submit")
    fun submitOrder(@a_2 submitOrderReq: SubmitOrderReq): d<BaseResponse<SubmitOrderResult>>

    /**
     * 查询订单
     */
    @f("order/query/{orderNo}")
    fun queryOrder(@s_2("orderNo") orderNo: String): d<BaseResponse<m_2>>

    /**
     * 获取用户公告
     */
    @f("app/notice/list/androidv3")
    fun getUserNotice(): d<BaseResponse<List<User.Notice>>>

    /**
     * 按场景拉取 CMS FAQ 列表。
     */
    @f("cms/faq/app/{scene}")
    fun getCmsFaqList(
        @s_2("scene") scene: String,
        @t_2("appType") appType: String = "android"
    ): d<BaseResponse<List<CmsFaqItem>>>

    /**
     * 获取用户Toolbox
     */
    @f("app/toolbox/query/android")
    fun getToolboxList(): d<BaseResponse<List<User.ToolboxItem>>>

    /**
     * 获取用户活动任务列表
     */
    @f("activity/task/list/android")
    fun getActivityTaskList(): d<BaseResponse<List<User.ActivityTask>>>

    /**
     * 上报活动任务完成
     */
    @f("activity/task/success/{recordId}")
    fun callbackActivityTask(@s_2("recordId") recordId: String): d<BaseResponse<String>>

    /**
     * 上报活动任务完成并增加时长
     */
    @f("activity/task/dur/{code}")
    fun callbackActivityTaskAddDur(@s_2("code") code: String): d<BaseResponse<String>>

    /**
     * 创建活动任务
     */
    @f("activity/task/create/{taskId}")
    fun createActivityTask(@s_2("taskId") taskId: String): d<BaseResponse<User.ActivityCreateResult>>


    /**
     * 输入邀请码
     */
    @f("consumer/input/invit/{invitCode}")
    fun inputInvitCode(@s_2("invitCode") invitCode: String): d<BaseResponse<String>>

    /**
     * 填入跟踪 ID
     */
    @p_2("consumer/trackingIds")
    fun fillTrackingIds(@a_2 trackingIds: TrackingIds): d<BaseResponse<m_2>>

    /**
     * 上报优惠码
     */
    @f("activity/task/coupon/{code}")
    fun coupnCode(@s_2("code") couponCode: String): d<BaseResponse<String>>

    /**
     * 查询每日免费时长状态。
     */
    @f("activity/task/daily-free/status")
    fun getDailyFreeStatus(): d<BaseResponse<DailyFreeStatusResult>>

    /**
     * 领取每日免费时长。
     */
    @o_2("activity/task/daily-free/claim")
    fun claimDailyFree(): d<BaseResponse<DailyFreeStatusResult>>

    /**
     * 查询购买恢复状态。
     */
    @f("purchase-recovery/status")
    fun getPurchaseRecoveryStatus(
        @t_2("triggerPopup") triggerPopup: Boolean = false
    ): d<BaseResponse<PurchaseRecoveryStatus>>

    /**
     * 标记付费页已浏览 30 秒。
     */
    @o_2("purchase-recovery/paywall-view-30s")
    fun markPurchaseRecoveryPaywallView30s(): d<BaseResponse<PurchaseRecoveryStatus>>

    /**
     * 删除设备记录
     */
    @o_2("device/remove")
    fun removeDevice(@a_2 removeDeviceReq: RemoveDeviceReq): d<BaseResponse<Boolean>>

    /**
     * 迁移设备记录
     */
    @o_2("consumer/device/migrate")
    suspend fun migrateDeviceBySuspend(@a_2 deviceMigrationReq: DeviceMigrationReq): BaseResponse<String>

    /**
     * 通过设备 UID 授权
     */
    @o_2("consumer/auth/deviceUid")
    suspend fun authByDeviceUId(@a_2 authReq: AuthReq): BaseResponse<User.AuthInfo>

    /**
     * 凭证认证
     */
    @o_2("consumer/auth/credential")
    fun authByCredential(@a_2 credentialAuthReq: CredentialAuthReq): d<BaseResponse<User.AuthInfo>>

}
