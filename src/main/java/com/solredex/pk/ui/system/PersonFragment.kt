/*
 * Shows the account page. The outer fragment sets the login and logout buttons from the stored
 * token and cached user info, asks the server for fresh user info when logged in, and hosts a
 * child PersonContent in person_content_fragment. PersonContent builds its whole card list from
 * AppContext settings and user data each time getAboutList runs, so the outer fragment's onResume
 * swaps in a new PersonContent to show updated data. Clicks are handed to action objects built
 * with a fragment and an integer code, and PersonContent creates its ContentPresenter only once
 * its view exists.
 */
package com.solredex.pk.ui.system

import app.chat.dispatch.UpdateDownloadAction

import app.person.actions.ShareOrCopyAction
import app.person.actions.PersonDialogListener
import app.person.actions.PersonMenuAction
import app.person.actions.SettingsActionCallback
import app.person.actions.PersonInfoCallback

import core.AppContext

import aboutitems.AboutActionItem
import aboutlist.AboutCard
import aboutlist.AboutList
import actions.InfoItemAction
import callbacks.ContentResultCallback
import app.update.ContentPresenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import aboutlist.MaterialAboutFragment
import com.google.android.material.button.MaterialButton
import com.solredex.pk.R
import com.solredex.pk.databinding.LayoutPersonBinding
import com.solredex.pk.entity.User
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.HttpUtils

import java.util.ArrayList
import java.util.UUID

import kotlin.jvm.internal.Ref

import app.util.VersionComparator

class PersonFragment : Fragment(R.layout.layout_person) {

    /**
     * Set in onCreateView and cleared in onDestroyView; onResume treats null as "no view right
     * now" and skips its child transaction.
     */
    var binding : LayoutPersonBinding ? = null

    /**
     * Both buttons are lateinit and assigned in onViewCreated; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var personLogout: MaterialButton
    
    lateinit var personLogin: MaterialButton
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attachToParent leaves adding the returned root to the container to the
        // fragment system.
        binding = LayoutPersonBinding.inflate(inflater, container, false)
        return binding!!.root
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is not held until the next
        // onCreateView.
        binding = null
    }

    /**
     * Each resume while logged in replaces the child with a new PersonContent, so getAboutList
     * reruns against current AppContext data. commitAllowingStateLoss lets the transaction run
     * even after state has been saved, at the cost that it may not be restored.
     */
    override fun onResume() {
        super.onResume()
        // Logged-out users keep whatever content onViewCreated added; only logged-in users get a
        // rebuilt list here.
        if (!AppContext.isLoggedIn()) {
            return
        }

        // 只有在 Fragment 存活时才更新UI
        if (binding != null) {
            // 替换 Fragment
            childFragmentManager.beginTransaction()
                .replace(R.id.person_content_fragment, PersonContent())
                .commitAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Person Content的Fragment
        val replace = childFragmentManager.findFragmentById(R.id.person_content_fragment) is MaterialAboutFragment
        
        // 获取用户信息
        if (AppContext.isLoggedIn()) {
            // The response goes to PersonInfoCallback with this fragment. The button logic below
            // runs at once with the cached user info, not with this response.
            val apiService = HttpUtils.createService(ApiService::class.java)
            apiService.getUserInfo().enqueue(PersonInfoCallback(this))
        }
        
        // 获取按钮
        personLogout = view.findViewById(R.id.person_logout)!!
        personLogin = view.findViewById(R.id.person_login)!!
        // Three outcomes follow. A missing or empty token shows only the bind-email button. A
        // token with user memType "0" also shows only bind-email. A token with any other memType
        // shows only logout. With a token but no cached user, no visibility is set and the
        // layout's defaults stand.
        val token = AppContext.getPreferences().getString("token", null)
        val user = AppContext.getUserInfo()
        
        // 设置按钮可见性和文本
        if (token == null || token.isEmpty()) {
            // 没有 token：显示绑定邮箱按钮，隐藏登出按钮
            personLogout.visibility = View.GONE
            personLogin.visibility = View.VISIBLE
            personLogin.text = "绑定邮箱"
        } else {
            user?.let {
                // Inside let, token is rebound to the outer token's length. It is above zero here,
                // because the else branch already excludes an empty token.
                val token = token.length
                if (token > 0 && it.memType == "0") {
                    // memType 为 0：显示绑定邮箱按钮，隐藏登出按钮
                    personLogout.visibility = View.GONE
                    personLogin.visibility = View.VISIBLE
                    personLogin.text = "绑定邮箱"
                } else {
                    // 显示登出按钮，隐藏绑定邮箱按钮
                    personLogout.visibility = View.VISIBLE
                    personLogin.visibility = View.GONE
                }
            }
        }
        
        // 点击事件处理
        personLogin.setOnClickListener(PersonDialogListener(this, 0))
        
        // Both buttons use PersonDialogListener and are told apart by the second argument: 0 for
        // the login button, 1 for logout.
        personLogout.setOnClickListener(PersonDialogListener(this, 1))

        // Content is added only when none exists, so a child that the fragment manager restored
        // after recreation is kept. A plain commit is used here, in onViewCreated, before state is
        // saved.
        if (childFragmentManager.findFragmentById(R.id.person_content_fragment) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.person_content_fragment, PersonContent()).commit()
        }
    }

    /**
     * Child list fragment whose cards come from getAboutList. Card order is account, more
     * features, version, and then contact only when at least one contact entry qualifies.
     */
    class PersonContent : MaterialAboutFragment() {

        /**
         * Created in onViewCreated; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var updateManager: ContentPresenter
        
        init {
            // Registration is done in init because activity-result launchers must be registered
            // before the fragment reaches CREATED. Results go to ContentResultCallback with code 3
            // and this fragment.
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                ContentResultCallback(3, this)
            )
        }

        /**
         * Reads AppContext settings and user info on every call and builds every card anew. Null
         * settings drop the email, Telegram, website and proxy rows and leave an empty latest
         * version.
         */
        override fun getAboutList(activityContext: FragmentActivity): AboutList {
            val globalSetting = AppContext.getAppSettings()
            val user = AppContext.getUserInfo()
            
            // VIP Status
            var vipStr = R.string.about_account_guest
            // A null or unrecognised memType keeps the guest label; for example, memType "2" gives
            // about_account_vip.
            if (user?.memType != null) {
                when (user.memType) {
                    "0" -> vipStr = R.string.about_account_guest
                    "1" -> vipStr = R.string.about_account_member
                    "2" -> vipStr = R.string.about_account_vip
                }
            }
            
            // 分享链接
            val shareUrl = globalSetting?.shareUrl ?: ""
            // Example: an empty shareUrl with inviterCode "AB12" gives "?code=AB12". With no user,
            // the code part is empty and the URL ends in "?code=".
            var extra = StringBuilder().append(shareUrl)
                .append("?code=")
                .toString()

            val currentUser = AppContext.getUserInfo()
            val inviterCode = currentUser?.inviterCode ?: ""
            val shareUrlWithCode =extra + inviterCode
            
            // Expire Date
            val expireStatus = if (AppContext.getUserInfo()?.isExpire == true) { getString(R.string.vip_expired) } else { AppContext.getUserInfo()?.expireDate ?: "-" }
            
            // App Version
            val currentVersion = Ref.ObjectRef<Any?>()
            // The current version is fixed in code, and the next line adds a "v" prefix, giving
            // "v3.1.1"; that form is what every comparison below receives.
            currentVersion.element = "3.1.1"
            currentVersion.element = "v" + currentVersion.element as String
            // Both versions live in Ref.ObjectRef holders because UpdateDownloadAction receives
            // the holders themselves rather than their strings.
            val latestVersion = Ref.ObjectRef<Any?>()
            val version = globalSetting?.version
            latestVersion.element = version
            // A null or empty server version becomes "", so the String casts below never meet
            // null.
            if (version == null || version.isEmpty()) {
                latestVersion.element = ""
            }
            var updateText = latestVersion.element as String
            // When compareVersions returns 1, the update hint is appended to the subtitle. The
            // same test below decides whether the update row exists at all.
            if (VersionComparator.compareVersions(updateText, currentVersion.element as String) == 1) {
                updateText = updateText + "-点击进行更新操作"
            }

            // The first version row always shows the current version and has no click action.
            val versionItem = AboutActionItem().apply {
                text = null
                textRes = R.string.about_version_name
                subText = currentVersion.element as CharSequence
                subTextRes = 0
                iconRes = R.drawable.ic_info
                showIcon = true
                iconGravity = 1
                onClickAction = null
            }

            val versionItems = ArrayList<AboutActionItem>()
            versionItems.add(versionItem)
            if (VersionComparator.compareVersions(latestVersion.element as String, currentVersion.element as String) == 1) {
                val updateTitle = this.getString(R.string.about_version_push_new)
                // Built only when the comparison returns 1, from the same version holders, the
                // settings and this fragment.
                val updateAction = UpdateDownloadAction(latestVersion, currentVersion, globalSetting, this)
                versionItems.add(
                    AboutActionItem().apply {
                        text = updateTitle
                        textRes = 0
                        subText = updateText
                        subTextRes = 0
                        iconRes = R.drawable.android
                        showIcon = true
                        iconGravity = 1
                        onClickAction = updateAction
                    }
                )
            }
            // Contact items
            val contactItems = ArrayList<AboutActionItem>()
            // Set by any of the four contact checks. The contact card is added at the end only
            // when this is true, so an empty contact card never appears.
            var hasContactItems = false
            
            // 客服邮箱
            val kefuEmail = globalSetting?.kefuEmail
            // Email needs non-null settings, kefuEmailSwitch on and a non-blank address. The
            // explicit null check is there because kefuEmailSwitch is read directly.
            // SettingsActionCallback gets code 1 here and 0 for the proxy row.
            if (globalSetting != null && globalSetting.kefuEmailSwitch && !kefuEmail.isNullOrBlank()) {
                val emailAction = SettingsActionCallback(globalSetting, this, 1)
                val emailItem = AboutActionItem().apply {
                    text = null
                    textRes = R.string.about_contact_email
                    subText = kefuEmail
                    subTextRes = 0
                    iconRes = R.drawable.ic_email
                    showIcon = true
                    iconGravity = 1
                    onClickAction = emailAction
                }
                contactItems.add(emailItem)
                hasContactItems = true
            }

            // Telegram频道
            val tgChannel = globalSetting?.tgChanelAddr
            // Both Telegram rows depend on tgSwitch, but each also needs its own non-blank
            // address, so one can show without the other.
            if (globalSetting?.tgSwitch == true && !tgChannel.isNullOrBlank()) {
                val channelAction = ShareOrCopyAction(this, tgChannel, 3)
                contactItems.add(
                    AboutActionItem().apply {
                        text = null
                        textRes = R.string.about_social_telegram_channel
                        subText = null
                        subTextRes = 0
                        iconRes = R.drawable.ic_telegram
                        showIcon = true
                        iconGravity = 1
                        onClickAction = channelAction
                    }
                )
                hasContactItems = true
            }

            // Telegram群组
            val tgGroup = globalSetting?.tgGroupAddr
            if (globalSetting?.tgSwitch == true && !tgGroup.isNullOrBlank()) {
                val groupAction = ShareOrCopyAction(this, tgGroup, 0)
                contactItems.add(
                    AboutActionItem().apply {
                        text = null
                        textRes = R.string.about_social_telegram_group
                        subText = null
                        subTextRes = 0
                        iconRes = R.drawable.ic_telegram
                        showIcon = true
                        iconGravity = 1
                        onClickAction = groupAction
                    }
                )
                hasContactItems = true
            }
            
            // 官网
            val website = globalSetting?.website
            // The website row has no switch; a non-blank address is enough.
            if (!website.isNullOrBlank()) {
                val websiteAction = ShareOrCopyAction(this, website, 1)
                contactItems.add(
                    AboutActionItem().apply {
                        text = null
                        textRes = R.string.about_social_website
                        subText = null
                        subTextRes = 0
                        iconRes = R.drawable.earth
                        showIcon = true
                        iconGravity = 1
                        onClickAction = websiteAction
                    }
                )
                hasContactItems = true
            }

            // Account items
            val sections = ArrayList<AboutCard>()

            val userItems = ArrayList<AboutActionItem>()
            // Each account row falls back to "-" when the user or the field is null, and none of
            // the five rows is conditional, so the account card always has five rows.
            val userNo = AppContext.getUserInfo()?.userNo ?: "-"
            val userIdAction = PersonMenuAction(this, 0)
            val userId = AboutActionItem().apply {
                text = null
                textRes = R.string.user_no
                subText = userNo
                subTextRes = 0
                iconRes = R.drawable.account_circle
                showIcon = true
                iconGravity = 1
                onClickAction = userIdAction
            }
            userItems.add(userId)
            
            val userVip = AboutActionItem().apply {
                text = null
                textRes = R.string.user_vip
                subText = null
                subTextRes = vipStr
                iconRes = R.drawable.ic_account_vip
                showIcon = true
                iconGravity = 1
                onClickAction = null
            }
            userItems.add(userVip)

            val registerTitle = getString(R.string.about_account_register)
            val email = AppContext.getUserInfo()?.email ?: "-"
            // The register row here and the expire row below both use InfoItemAction with code 13.
            val registerAction = InfoItemAction(13)
            val userRegister = AboutActionItem().apply {
                text = registerTitle
                textRes = 0
                subText = email
                subTextRes = 0
                iconRes = R.drawable.personid
                showIcon = true
                iconGravity = 1
                onClickAction = registerAction
            }
            userItems.add(userRegister)

            val expireTitle = getString(R.string.vip_expire_date)
            val expireAction = InfoItemAction(13)
            val userExpire = AboutActionItem().apply {
                text = expireTitle
                textRes = 0
                subText = expireStatus
                subTextRes = 0
                iconRes = R.drawable.ic_expire
                showIcon = true
                iconGravity = 1
                onClickAction = expireAction
            }
            userItems.add(userExpire)

            val inviteTitle = getString(R.string.invite_code)
            // Shows the same inviterCode that is appended to the share URL above, but falls back
            // to "-" here instead of an empty string.
            val inviteText = AppContext.getUserInfo()?.inviterCode ?: "-"
            val inviteAction = PersonMenuAction(this, 1)
            val inviteCode = AboutActionItem().apply {
                text = inviteTitle
                textRes = 0
                subText = inviteText
                subTextRes = 0
                iconRes = 0
                showIcon = true
                iconGravity = 1
                onClickAction = inviteAction
            }
            userItems.add(inviteCode)

            val userSection = AboutCard().apply {
                // A new random id is generated on each build, so cards from two calls never share
                // ids.
                id = UUID.randomUUID().toString()
                titleRes = 0
                items = userItems
                outline = false
            }
            sections.add(userSection)
            
            // Spread items
            val spreadItems = ArrayList<AboutActionItem>()
            
            // PersonMenuAction codes 0 to 6 are each used once in this method: 0 and 1 in the
            // account card, 2 to 6 in this card.
            val spreadAction = PersonMenuAction(this, 2)
            val item = AboutActionItem().apply {
                text = null
                textRes = R.string.spread_title
                subText = null
                subTextRes = 0
                iconRes = R.drawable.ic_spread
                showIcon = true
                iconGravity = 1
                onClickAction = spreadAction
            }
            spreadItems.add(item)
            // 兑换码
            val cdKeyAction = PersonMenuAction(this, 3)
            spreadItems.add(
                AboutActionItem().apply {
                    text = "兑换码"
                    textRes = 0
                    subText = null
                    subTextRes = 0
                    iconRes = R.drawable.code_key
                    showIcon = true
                    iconGravity = 1
                    onClickAction = cdKeyAction
                }
            )

            // This ShareOrCopyAction takes the assembled invite URL first, unlike the
            // address-plus-code form used for the contact rows.
            val shareAction = ShareOrCopyAction(shareUrlWithCode, this)
            spreadItems.add(
                AboutActionItem().apply {
                    text = null
                    textRes = R.string.recommend
                    subText = null
                    subTextRes = 0
                    iconRes = R.drawable.share
                    showIcon = true
                    iconGravity = 1
                    onClickAction = shareAction
                }
            )

            val privilegeAction = PersonMenuAction(this, 4)
            spreadItems.add(
                AboutActionItem().apply {
                    text = null
                    textRes = R.string.vip_privilege_list
                    subText = null
                    subTextRes = R.string.vip_privilege_must_see
                    iconRes = R.drawable.ic_account_vip
                    showIcon = true
                    iconGravity = 1
                    onClickAction = privilegeAction
                }
            )

            val agreementAction = PersonMenuAction(this, 5)
            spreadItems.add(
                AboutActionItem().apply {
                    text = null
                    textRes = R.string.person_agreement
                    subText = null
                    subTextRes = 0
                    iconRes = R.drawable.ic_agreement
                    showIcon = true
                    iconGravity = 1
                    onClickAction = agreementAction
                }
            )

            val helpAction = PersonMenuAction(this, 6)
            spreadItems.add(
                AboutActionItem().apply {
                    text = null
                    textRes = R.string.help_center
                    subText = null
                    subTextRes = 0
                    iconRes = R.drawable.ic_helpcenter
                    showIcon = true
                    iconGravity = 1
                    onClickAction = helpAction
                }
            )
            
            // 代理设置
            if (globalSetting?.proxyUrl?.isNullOrBlank() == false) {
                // Reached only when proxyUrl is non-blank. With null settings or a null proxyUrl,
                // the ?. chain yields null, which is not equal to false, so the row is skipped; a
                // blank URL yields true and is skipped too.
                val proxyAction = SettingsActionCallback(globalSetting, this, 0)
                spreadItems.add(
                    AboutActionItem().apply {
                        text = null
                        textRes = R.string.proxy_setting
                        subText = null
                        subTextRes = 0
                        iconRes = R.drawable.ic_globe
                        showIcon = true
                        iconGravity = 1
                        onClickAction = proxyAction
                    }
                )
            }

            // Add spread section
            val shareSection = AboutCard().apply {
                id = UUID.randomUUID().toString()
                titleRes = R.string.more_features
                items = spreadItems
                outline = false
            }
            sections.add(shareSection)

            val aboutList = AboutList()
            // cards starts as the list already holding the account and features cards, and the
            // adds below append after them, which fixes the card order.
            aboutList.cards = sections
            
            // 添加版本 Section
            aboutList.cards.add(
                AboutCard().apply {
                    id = UUID.randomUUID().toString()
                    titleRes = 0
                    items = versionItems
                    outline = false
                }
            )

            // 添加联系 Section（如果有联系方式）
            if (hasContactItems) {
                aboutList.cards.add(
                    AboutCard().apply {
                        id = UUID.randomUUID().toString()
                        titleRes = R.string.about_contact
                        items = contactItems
                        outline = false
                    }
                )
            }

            return aboutList
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Created after the view exists, once per view creation, so a recreated view gets a
            // new presenter.
            updateManager = ContentPresenter(this)
        }
    }
}
