/*
 * Holds data classes that model what the program reads and passes around: a signed-in user's
 * account and token, a proxy config split into log, experimental, dns, inbounds, outbounds and
 * route sections, node groups, notices, activity tasks, app switches and links, API server
 * addresses, toolbox entries and IP location. The types share no state and hold no logic beyond
 * one lookup on the user's extra config map. Loosely shaped sections are kept as maps or lists of
 * maps.
 */
package com.solredex.pk.entity

import java.io.Serializable

/**
 * User has no members of its own; it only groups the nested classes, which are referred to as
 * User.UserBasicInfo and so on.
 */
class User {

    /**
     * Only id, parentUserId, isProxy, isExpire, remainTime, balance and coin must be passed; every
     * other field defaults to null, so readers must handle a missing value for each.
     */
    data class UserBasicInfo(
        //用户id
        var id: Long,
        //用户编号
        var userNo: String? = null,
        //用户名
        var userName: String? = null,
        //昵称
        var nickName: String? = null,
        //会员类型
        var memType: String? = null,
        //手机号
        var phone: String? = null,
        //邮箱
        var email: String? = null,
        //父用户id
        var parentUserId: Long,
        //父用户类型
        var parentUserType: String? = null,
        //邀请码
        var inviterCode: String? = null,
        //是否允许分销
        var isProxy: Boolean,
        //订阅链接
        var link: String? = null,
        //节点密码
        var nodePwd: String? = null,
        //是否支付过
        var isPay: String? = null,
        //注册时间
        var regDate: String? = null,
        //过期时间
        var expireDate: String? = null,
        //会员期时长类型
        var durType: String? = null,
        //首次支付时间
        var firstPayTime: String? = null,
        //最后支付时间
        var lastPayTime: String? = null,
        //是否过期
        var isExpire: Boolean,
        //剩余有效时间
        var remainTime: Long,
        //现金钱包
        var balance: Int,
        //金币
        var coin: Int,
        //ext拓展配置
        var config: Map<String, Any>? = null,
        //设备数量限制
        var deviceNum: String? = null,
    ) {
        /**
         * Returns null both when config is null or empty and when the key is absent; for example
         * with config of "a" to 1, "a" gives 1 and "b" gives null. The caller must cast the Any
         * result.
         */
        fun getExtByName(name: String): Any? {
            if (config.isNullOrEmpty()) return null
            return config!![name]
        }
    }

    /**
     * Pairs the token string with the user it belongs to; both are required and non-null.
     */
    data class AuthInfo(
        //token序列号
        var access_token: String,
        //用户基本信息
        var user: UserBasicInfo
    )


    data class Log(
        var level: String,
    )

    /**
     * Rules, servers and fakeip stay as generic maps, so their keys are not checked when the
     * object is built.
     */
    data class Dns(
        var independent_cache: Boolean,
        var rules: List<Map<String, Any>>,
        var servers: List<Map<String, Any>>,
        var fakeip: Map<String, Any>
    )

    data class Experimental(
        var clash_api: Map<String, Any>,
        var cache_file: Map<String, Any>
    )

    /**
     * Backticks keep final usable as the property name.
     */
    data class Route(
        var auto_detect_interface: Boolean,
        var rule_set: List<Map<String, Any>>,
        var rules: List<Map<String, Any>>,
        var `final`: String
    )


    /**
     * Every section is required; inbounds and outbounds are lists of untyped maps.
     */
    data class SingBoxConfig(
        var log: Log,
        var experimental: Experimental,
        var dns: Dns,
        var inbounds: List<Map<String, Any>>,
        var outbounds: List<Map<String, Any>>,
        var route: Route
    )

    /**
     * Being Serializable lets instances go through Java serialization; the selection fields and
     * the node list default to null.
     */
    data class Group(
        var id: String,
        var groupName: String,
        var iconUrl: String,
        var isDefault: Int,
        var icon: String,
        var selectorTag: String? = null,
        var selected: String? = null,
        var selectable: Boolean? = null,
        var nodes: List<GroupNode>? = null
    ) :
        Serializable

    /**
     * type and the two url test fields are nullable without defaults, so each must be passed,
     * possibly as null.
     */
    data class GroupNode(
        var tag: String,
        var type: String?,
        var urlTestTime: Long?,
        var urlTestDelay: Int?,
    ) :
        Serializable


    data class Notice(
        var noticeId: String,
        var noticeContent: String,
        var noticeTitle: String,
        var noticeType: String,
        var actionType: String,
        var actionLink:String
    ) : Serializable


    data class ActivityTask(
        var id: Long,
        var taskType: String,
        var taskTitle: String,
        var taskSubTitle: String,
        var taskActionName: String,
        var cycleType: String,
        var cycleDays: Int,
        var taskValueType: String,
        var url: String,
        var cycleCount: Int,
        var taskValue: Int,
        var disable: Boolean,
        var taskCount: Int,
        var status: Int,
        var termType: String
    ) : Serializable

    data class ActivityCreateResult(
        var recordId: Long,
        var taskType: String,
        var status: Int,
    )

    /**
     * The switches, isUpdate, forceUpdate and intervalTime must be given; every link and text
     * field defaults to null.
     */
    data class AppSettings(
        var logSwich:Boolean,
        var activitSwitch:Boolean,
        var tgSwitch:Boolean,
        var kefuEmailSwitch:Boolean,
        var githSwitch:Boolean,
        var tgGroupAddr:String? = null,
        var tgChanelAddr:String? = null,
        var githAddr:String? = null,
        var kefuEmail:String? = null,
        var version:String? = null,
        var downUrl:String? = null,
        var payUrl:String? = null,
        var shareUrl:String? = null,
        var nodeTestUrl:String? = null,
        var pluginUrl:String? = null,
        var activitUrl:String? = null,
        var proxyUrl:String? = null,
        var updateUrl:String? = null,
        var isUpdate:Boolean,
        var forceUpdate:Boolean,
        var website:String? = null,
        var intervalTime:Int,
        var deviceSwitch: Boolean,
        var deviceListUrl: String? = null,
        var onlineSwitch: Boolean,
        var openAdSwitch: Boolean,
        var incAdSwitch: Boolean,
        var convertUrl: String? = null,
        var afp: String? = null,
        var vpnTutorialUrl: String? = null
    )

    /**
     * Data class equality compares the array by reference, so two instances holding equal
     * addresses are unequal unless they share one array.
     */
    data class ApiDomain(val serverAddr: Array<String>)
    /**
     * Every field but id is nullable and has no default.
     */
    data class ToolboxItem(
        var id: Long,
        var appType: String?,
        var itemType: String?,
        var parentId: Long?,
        var parentName: String?,
        var name: String?,
        var intro: String?,
        var iconUrl: String?,
        var linkUrl: String?,
        var tags: String?,
        var cardBgColor: String?,
        var tagBgColor: String?,
        var sortNum: Int?,
        var status: Int?
    )

    /**
     * All fields are read-only vals and non-null.
     */
    data class IpInfo(
        val ip: String,
        val country: String,
        val province: String,
        val city: String,
        val area: String
    )
}
