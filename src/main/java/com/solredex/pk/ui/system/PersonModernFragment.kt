/*
 * Builds the account screen: it reads the stored user, app settings and login token, then shows,
 * hides, labels and wires the header, membership badges, copyable info rows, quick-action grid,
 * support rows and update card to match. onViewCreated and onResume both run applyThemeColors and
 * refreshAccountUi, and when UserPrefs reports a token they start a user-info request whose
 * callback receives this fragment. Each refreshAccountUi run with a token also starts a
 * device-online request. The binding field exists only between onCreateView and onDestroyView, and
 * every view-touching method here reads it with !!. Smaller helpers build copy rows, toggle rows
 * with dividers, open dialogs, create input fields, copy to the clipboard and convert dp to
 * pixels.
 */
package com.solredex.pk.ui.system

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solredex.pk.R
import com.solredex.pk.databinding.FragmentPersonModernBinding
import com.solredex.pk.databinding.ItemPersonModernActionBinding
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.DeviceInfo
import com.solredex.pk.utils.http.HttpUtils

import app.dispatch.InputConfirmListener
import app.connect.PersonActionFunction
import app.crash.DeviceIdentity
import app.crash.UserPrefs
import app.crash.UserStatus
import app.handlers.LogoutDialogListener
import app.person.actions.ActionItem
import app.person.actions.CopyTextAction
import app.person.actions.DeviceOnlineCallback
import app.person.actions.PersonClickListener
import app.person.actions.PersonMenuAction2
import app.person.actions.UserInfoCallback
import app.update.ContentPresenter
import unnamed.MessageType
import unnamed.ToastHelper
import app.util.AppContextHolder
import app.util.VersionComparator

/**
 * The listeners, actions and callbacks created below are handed this fragment, so they can reach
 * its public methods such as refreshAccountUi, navigateToLogin or the dialog helpers.
 */
class PersonModernFragment : Fragment(R.layout.fragment_person_modern) {

    /**
     * Nullable so the view tree can be released when the view is destroyed. The !! reads below
     * throw if they run before onCreateView or after onDestroyView.
     */
    var binding: FragmentPersonModernBinding? = null
    /**
     * Assigned in onViewCreated. Because it is lateinit, reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var updateManager: ContentPresenter


    companion object {
        @JvmStatic
        fun TextView?.applyCaptionStyle() {
            if (this == null) return
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            includeFontPadding = true
        }

        /** The same style for a view that may be missing, such as a dialog's button. */
        @JvmStatic
        @JvmName("applyCaptionStyleTo")
        fun applyCaptionStyle(view: TextView?) = view.applyCaptionStyle()

        @JvmStatic
        fun shortenUrl(url: String): String {
            if (url.isBlank()) return "-"
            return url
                .removePrefix("https://")
                .removePrefix("http://")
                .removePrefix("www.")
                .trimEnd('/')
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root itself. The
        // container is passed only so the root gets proper layout params.
        binding = FragmentPersonModernBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that later code sees null. onResume checks for that.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // This guard skips the refresh when no view binding exists.
        if (binding == null) return
        applyThemeColors()
        refreshAccountUi()
        if (UserPrefs.hasToken()) {
            fetchUserInfo()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is built every time the view is created and is bound to this fragment.
        updateManager = ContentPresenter(this)

        // These integer codes are the only thing that tells the shared PersonClickListener which
        // button was tapped. The logout listener set here is replaced later by bindRowVisibility
        // in refreshAccountUi.
        binding!!.personLogin.setOnClickListener(PersonClickListener(this, 1))
        binding!!.personSignIn.setOnClickListener(PersonClickListener(this, 2))
        binding!!.personLogout.setOnClickListener(PersonClickListener(this, 3))

        binding!!.personMembershipPromo.setOnClickListener(PersonClickListener(this, 0))

        // On the first show, onResume runs right after this and repeats the refresh and the
        // user-info request.
        applyThemeColors()
        refreshAccountUi()
        if (UserPrefs.hasToken()) {
            fetchUserInfo()
        }
    }

    /**
     * A new service is created on every call. enqueue returns at once, and UserInfoCallback
     * receives the response along with this fragment.
     */
    fun fetchUserInfo() {
        val service = HttpUtils.createService(ApiService::class.java)
        service.getUserInfo().enqueue(UserInfoCallback(this))
    }

    fun applyThemeColors() {
        // requireContext and requireActivity throw if the fragment is not attached. The ?. calls
        // below skip any header or footer view the activity does not contain.
        val bgColor = ContextCompat.getColor(requireContext(), R.color.T11)

        requireActivity().findViewById<View>(R.id.header_app_logo)?.setBackgroundColor(bgColor)


        requireActivity().findViewById<View>(R.id.footer_tv_footer)?.setBackgroundColor(bgColor)


        // This sets the status bar colour on the activity window, so it stays in effect for other
        // screens in the same activity until something else changes it.
        requireActivity().window.statusBarColor = bgColor
    }

    fun refreshAccountUi() {
        val user = UserPrefs.getCurrentUser()
        val settings = UserPrefs.getAppSettings()
        val hasToken = UserPrefs.hasToken()
        val email = user?.email
        // Bound means a token, a user whose memType is not "0", and a non-blank email. For
        // example, a token with memType "1" and an empty email is not bound, so the hero shows the
        // user number instead.
        val isBound = hasToken && user != null && user.memType != "0" && !email.isNullOrBlank()
        val isMember =
            user != null && UserStatus.isPaid(user) && !UserStatus.isExpired(user)
        // The order matters: a bound account shows its email, a token alone shows the formatted
        // user number (or "-"), and no token leaves the name empty.
        val heroName = when {
            isBound -> user?.email.orEmpty()
            hasToken -> getString(R.string.user_no_placeholder, user?.userNo ?: "-")
            else -> ""
        }

        binding!!.personHeroName.text = heroName
        binding!!.personAccountHeader.isVisible = hasToken
        binding!!.personMembershipBadge.isVisible = isMember
        binding!!.personExpireBadge.isVisible = isMember
        binding!!.personMembershipPromo.isVisible = hasToken && !isMember
        binding!!.personBindBenefits.isVisible = hasToken && !isBound
        binding!!.personAccountDivider.isVisible = isBound
        binding!!.personDeviceCard.isVisible = isBound


        // Expiry is checked first, so an expired user with memType "2" gets the expired tag, not
        // the VIP2 tag.
        binding!!.personHeroFlag.text = when {
            user?.isExpire == true -> getString(R.string.vip_tag_expired)
            user?.memType == "2" -> getString(R.string.vip_tag_vip2)
            user?.memType == "1" -> getString(R.string.vip_tag_vip1)
            else -> getString(R.string.vip_tag_tourist)
        }

        binding!!.personExpireBadge.text = if (user?.isExpire == true) {
            getString(R.string.expire_date_zero)
        } else {
            getString(R.string.expire_label_text, user?.expireDate ?: "-")
        }

        binding!!.personHeroSummary.text = if (user?.memType == "0") {
            getString(R.string.login_hint_default)
        } else {
            getString(R.string.vip_total_days_label)
        }

        val remainLabel = if (user == null || user.isExpire) {
            getString(R.string.expire_date_zero)
        } else {
            // remainTime may be an absolute timestamp in ms, a duration in ms or a duration in seconds
            val remainSeconds = when {
                // For example, 7_200 stays 7_200 seconds, and 90_000_000 becomes 90_000 seconds.
                // Values above 1_000_000_000_000 are read as epoch milliseconds, and the remaining
                // time is clamped at zero once that moment has passed.
                user.remainTime <= 0L -> 0L
                user.remainTime > 1_000_000_000_000L -> ((user.remainTime - System.currentTimeMillis()) / 1000).coerceAtLeast(0L)
                user.remainTime > 10_000L -> (user.remainTime / 1000).coerceAtLeast(0L)
                else -> user.remainTime
            }
            val totalDays = remainSeconds / 86400
            when {
                remainSeconds <= 0L -> getString(R.string.expire_date_zero)
                // 94_608_000 seconds is 1095 days. Anything longer shows the permanent label
                // instead of a day count.
                remainSeconds > 94_608_000L -> getString(R.string.vip_permanent)
                totalDays >= 1L -> getString(R.string.vip_days_left, totalDays)
                else -> {
                    val totalHours = remainSeconds / 3600
                    val totalMinutes = remainSeconds % 3600 / 60
                    // Under one day: 3_900 seconds gives 1 hour 5 minutes, and 7_200 gives "2
                    // hours". 30 seconds gives 0 hours and 0 minutes, so it falls to "1 minute"
                    // and never shows zero while time remains.
                    when {
                        totalHours > 0L && totalMinutes > 0L -> getString(
                            R.string.vip_hours_minutes_left,
                            totalHours,
                            totalMinutes
                        )

                        totalHours > 0L -> getString(R.string.vip_hours_left, totalHours)
                        totalMinutes > 0L -> getString(R.string.vip_minutes_left, totalMinutes)
                        else -> getString(R.string.vip_minutes_left, 1)
                    }
                }
            }
        }

        // The user number row can be copied only when userNo is non-blank. Without a user it shows
        // "-" and stays disabled.
        bindCopyRow(
            row = binding!!.personUserNoCard,
            valueView = binding!!.personUserNoValue,
            value = user?.userNo ?: "-",
            copyValue = user?.userNo
        )

        val typeLabel = when (user?.memType) {
            "1" -> getString(R.string.membership_vip1)
            "2" -> getString(R.string.membership_vip2)
            else -> getString(R.string.membership_free)
        }
        // The type and remaining-time rows pass null copyValue, so they are always disabled and
        // dimmed to 0.92.
        bindCopyRow(
            row = binding!!.personTypeCard,
            valueView = binding!!.personTypeValue,
            value = typeLabel,
            copyValue = null
        )

        bindCopyRow(
            row = binding!!.personExpireCard,
            valueView = binding!!.personExpireValue,
            value = remainLabel,
            copyValue = null
        )

        bindCopyRow(
            row = binding!!.personInviteCard,
            valueView = binding!!.personInviteValue,
            value = user?.inviterCode ?: "-",
            copyValue = user?.inviterCode
        )

        val deviceLimit = user?.deviceNum?.takeIf { it.isNotBlank() } ?: "-"
        // The used count is written as "-" here. deviceLimit is also handed to
        // DeviceOnlineCallback with the request below.
        binding!!.personDeviceValue.text = getString(R.string.device_limit_usage, "-", deviceLimit)
        val canBindDevice = UserPrefs.hasToken()
        binding!!.personDeviceCard.isEnabled = canBindDevice
        binding!!.personDeviceCard.alpha = if (canBindDevice) 1f else 0.92f
        // Codes 4 and 5 tell PersonClickListener whether a token was present when the card was
        // bound.
        binding!!.personDeviceCard.setOnClickListener(
            if (canBindDevice) PersonClickListener(this, 4) else PersonClickListener(this, 5)
        )
        // This request is sent on every refresh that has a token, so each resume sends it again.
        if (canBindDevice) {
            val service = HttpUtils.createService(ApiService::class.java)
            service.reqDeviceOnline(
                DeviceInfo(
                    DeviceIdentity.getOrCreateDeviceUuid(),
                    "android"
                )
            ).enqueue(DeviceOnlineCallback(this, deviceLimit))
        }

        // This token comes from the "TVPrefs" preferences, not from UserPrefs. The operate-button
        // branch below follows this value, while the rest of the screen follows
        // UserPrefs.hasToken().
        val prefs = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
        val token = prefs.getString("token", null)

        // Shown first so the two branches that keep it need no extra call. The last branch hides
        // it again.
        binding!!.personOperate.isVisible = true
        when {
            token.isNullOrEmpty() -> {
                binding!!.personOperateGap.isVisible = false
                binding!!.personSignIn.isVisible = false
                binding!!.personLogin.isVisible = true
                binding!!.personLogin.text = getString(R.string.sign_in_or_create)
                binding!!.personLogin.icon = null
                (binding!!.personOperate.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    // The layout params are reassigned only when the margin actually changes,
                    // because setting layoutParams requests a new layout.
                    if (topMargin != 0) {
                        topMargin = 0
                        binding!!.personOperate.layoutParams = this
                    }
                }
            }

            // Reached only when a token exists but memType is "0". The single button becomes the
            // upgrade button, with an 18dp top margin.
            user?.memType == "0" -> {
                binding!!.personOperateGap.isVisible = false
                binding!!.personSignIn.isVisible = false

                binding!!.personLogin.isVisible = true
                binding!!.personLogin.text = getString(R.string.upgrade_premium_title)
                binding!!.personLogin.setIconResource(R.drawable.baseline_queue_play_next_24)
                (binding!!.personOperate.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    val targetTopMargin = dpToPx(18)
                    if (topMargin != targetTopMargin) {
                        topMargin = targetTopMargin
                        binding!!.personOperate.layoutParams = this
                    }
                }
            }

            else -> {
                binding!!.personOperateGap.isVisible = false
                binding!!.personSignIn.isVisible = false

                binding!!.personLogin.isVisible = false

                binding!!.personOperate.isVisible = false
            }
        }

        // The container stays visible while either the benefits view or the operate buttons are
        // shown.
        binding!!.personBindContainer.isVisible = binding!!.personBindBenefits.isVisible || binding!!.personOperate.isVisible

        binding!!.personQuickActionGrid.also { grid ->
            val currentSettings = settings
            val shareUrl = currentSettings?.shareUrl?.trim().orEmpty()
            val inviteCode = user?.inviterCode?.trim().orEmpty()
            val inviteLink = if (shareUrl.isBlank() || inviteCode.isBlank()) {
                null
            } else {
                val separator = if (shareUrl.contains("?")) "&" else "?"
                "$shareUrl${separator}code=$inviteCode"
            }
            val quickActions = mutableListOf<ActionItem>()
            quickActions.add(
                ActionItem(
                    iconRes = R.drawable.icon_invite,
                    title = getString(R.string.invite_friends_copy),
                    action = CopyTextAction(this@PersonModernFragment, inviteLink.orEmpty(), 0)
                )
            )
            quickActions.add(
                ActionItem(
                    iconRes = R.drawable.icon_profile,
                    title = getString(R.string.bind_email),
                    action = PersonMenuAction2(this@PersonModernFragment, 1)
                )
            )
            quickActions.add(
                ActionItem(
                    iconRes = R.drawable.icon_device,
                    title = getString(R.string.binding_device_btn),
                    action = PersonMenuAction2(this@PersonModernFragment, 2)
                )
            )
            quickActions.add(
                ActionItem(
                    iconRes = R.drawable.icon_coupon,
                    title = getString(R.string.coupon_btn),
                    action = PersonMenuAction2(this@PersonModernFragment, 3)
                )
            )
            // The grid is rebuilt on every resume. Without removeAllViews the four items would
            // pile up each time.
            grid.removeAllViews()
            grid.columnCount = 4
            quickActions.forEachIndexed { index, item ->
                val itemBinding = ItemPersonModernActionBinding.inflate(layoutInflater, grid, false)
                itemBinding.actionIcon.setImageResource(item.iconRes)
                itemBinding.actionTitle.text = item.title
                itemBinding.actionSubtitle.isVisible = false
                itemBinding.root.apply {
                    isClickable = true
                    isFocusable = true
                    alpha = 1f
                    setOnClickListener { item.action() }
                }

                val column = index % 4
                val row = index / 4
                // Width 0 with weight 1 gives the columns equal widths. Column 0 gets an 8dp end
                // margin, column 3 an 8dp start margin, and the middle columns 4dp on each side.
                // With four items only row 0 exists, so the top margin stays 0.
                val params = GridLayout.LayoutParams().apply {
                    width = 0
                    height = GridLayout.LayoutParams.WRAP_CONTENT
                    columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1, 1f)
                    topMargin = if (row > 0) dpToPx(12) else 0
                    when (column) {
                        0 -> marginEnd = dpToPx(8)
                        3 -> marginStart = dpToPx(8)
                        else -> {
                            marginStart = dpToPx(4)
                            marginEnd = dpToPx(4)
                        }
                    }
                }
                grid.addView(itemBinding.root, params)
            }
        }

        // Collects the rows that are shown, in the order they are bound. The first entry decides
        // which divider is suppressed.
        val visibleRows = mutableListOf<View>()

        // bindRowVisibility returns the row only when it is shown, so only visible rows are added
        // to the list.
        bindRowVisibility(
            row = binding!!.personAccountSecurityRow,
            divider = binding!!.personAccountSecurityDivider,
            visible = UserPrefs.hasToken(),
            click = PersonMenuAction2(this, 4)
        )?.let { visibleRows.add(it) }

        bindRowVisibility(
            row = binding!!.personChangePasswordRow,
            divider = binding!!.personChangePasswordDivider,
            visible = UserPrefs.hasToken(),
            click = PersonActionFunction(3, this, user)
        )?.let { visibleRows.add(it) }

        val kefuEmail = settings?.kefuEmail ?: ""
        // The subtitle text is set even when the row ends up hidden.
        binding!!.personCustomerSub.text = kefuEmail
        bindRowVisibility(
            row = binding!!.personCustomerRow,
            divider = binding!!.personCustomerDivider,
            visible = settings?.kefuEmailSwitch == true && kefuEmail.isNotBlank(),
            click = CopyTextAction(this, kefuEmail, 1)
        )?.let { visibleRows.add(it) }

        val channelLink = settings?.tgChanelAddr ?: ""
        binding!!.personChannelSub.text = shortenUrl(channelLink)
        bindRowVisibility(
            row = binding!!.personChannelRow,
            divider = binding!!.personChannelDivider,
            visible = settings?.tgSwitch == true && channelLink.isNotBlank(),
            click = CopyTextAction(this, channelLink, 2)
        )?.let { visibleRows.add(it) }

        val groupLink = settings?.tgGroupAddr ?: ""
        binding!!.personGroupSub.text = shortenUrl(groupLink)
        bindRowVisibility(
            row = binding!!.personGroupRow,
            divider = binding!!.personGroupDivider,
            visible = settings?.tgSwitch == true && groupLink.isNotBlank(),
            click = CopyTextAction(this, groupLink, 3)
        )?.let { visibleRows.add(it) }

        val websiteLink = settings?.website ?: ""
        binding!!.personWebsiteSub.text = shortenUrl(websiteLink)
        bindRowVisibility(
            row = binding!!.personWebsiteRow,
            divider = binding!!.personWebsiteDivider,
            visible = websiteLink.isNotBlank(),
            click = CopyTextAction(this, websiteLink, 4)
        )?.let { visibleRows.add(it) }

        // This replaces the PersonClickListener set on the logout view in onViewCreated, or clears
        // it when there is no token. The logout row has no divider, so it is not part of the
        // divider pass below.
        bindRowVisibility(
            row = binding!!.personLogout,
            divider = null,
            visible = UserPrefs.hasToken(),
            click = PersonMenuAction2(this, 0)
        )?.let { visibleRows.add(it) }

        binding!!.personSupportSection.isVisible = visibleRows.isNotEmpty()
        // the divider of the first visible row stays hidden
        val firstVisibleRow = visibleRows.firstOrNull()
        // This pass overrides the divider state set by bindRowVisibility. For example, with no
        // token and only the website row shown, that row is first, so its divider stays hidden.
        listOf(
            binding!!.personAccountSecurityRow to binding!!.personAccountSecurityDivider,
            binding!!.personChangePasswordRow to binding!!.personChangePasswordDivider,
            binding!!.personCustomerRow to binding!!.personCustomerDivider,
            binding!!.personChannelRow to binding!!.personChannelDivider,
            binding!!.personGroupRow to binding!!.personGroupDivider,
            binding!!.personWebsiteRow to binding!!.personWebsiteDivider
        ).forEach { (row, divider) ->
            divider.isVisible = row.isVisible && row !== firstVisibleRow
        }

        val latestVersion = settings?.version ?: ""
        // A blank remote version never counts as an update. Only a comparator result of exactly 1
        // shows the update card.
        val hasUpdate = latestVersion.isNotBlank() && VersionComparator.compareVersions(latestVersion, "v3.1.1") == 1
        binding!!.personUpdateCard.isVisible = hasUpdate
        binding!!.personVersion.isVisible = !hasUpdate
        binding!!.personVersion.text = getString(R.string.current_version_value, "v3.1.1")
        binding!!.personVersion.alpha = 0.72f
        if (hasUpdate) {
            binding!!.personUpdateSubtitle.text = getString(R.string.update_version_compare_text, "v3.1.1", latestVersion)
            val downloadUpdate = PersonActionFunction(2, settings, this@PersonModernFragment)
            binding!!.personUpdateCard.setOnClickListener { downloadUpdate() }
            binding!!.personUpdateAction.setOnClickListener { downloadUpdate() }
            // Returning here keeps the update listeners. The calls after the block clear listeners
            // left over from an earlier refresh that showed an update.
            return
        }
        binding!!.personUpdateCard.setOnClickListener(null)
        binding!!.personUpdateAction.setOnClickListener(null)
    }

    /**
     * If valueView is not a TextView, the text is silently not set. A null or blank copyValue
     * disables the row, dims it to 0.92 and removes its click listener.
     */
    fun bindCopyRow(
        row: View,
        valueView: View,
        value: String,
        copyValue: String?
    ) {
        (valueView as? TextView)?.text = value
        row.isEnabled = !copyValue.isNullOrBlank()
        row.alpha = if (copyValue.isNullOrBlank()) 0.92f else 1f
        row.setOnClickListener(
            if (copyValue.isNullOrBlank()) {
                null
            } else {
                View.OnClickListener { copyToClipboard(copyValue) }
            }
        )
    }

    /**
     * The row and its divider get the same visibility. The click result is ignored, and the
     * returned row (or null) lets callers collect the visible rows.
     */
    fun bindRowVisibility(
        row: View,
        divider: View?,
        visible: Boolean,
        click: () -> Any?
    ): View? {
        row.isVisible = visible
        divider?.isVisible = visible
        if (visible) {
            row.setOnClickListener { click() }
        } else {
            row.setOnClickListener(null)
        }
        return if (visible) row else null
    }

    fun createInputField(hintRes: Int): EditText {
        // Falls back to the application context when the fragment is detached. The local px helper
        // then uses that context's density.
        val ctx = context ?: AppContextHolder.context
        fun px(dp: Int): Int = (dp * ctx.resources.displayMetrics.density).toInt()
        val input = EditText(ctx)
        input.hint = ctx.getString(hintRes)
        input.setSingleLine(true)
        // The password variation masks the typed text.
        input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        input.setSelectAllOnFocus(false)
        input.background = ContextCompat.getDrawable(ctx, 2131230916)
        input.setPadding(px(16), 0, px(16), 0)
        input.setTextColor(ContextCompat.getColor(ctx, 2131100808))
        input.setHintTextColor(ContextCompat.getColor(ctx, 2131100807))
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px(52))
        params.bottomMargin = px(10)
        input.layoutParams = params
        // The caption style is applied last, so its typeface and 14sp size override the EditText
        // defaults.
        input.applyCaptionStyle()
        return input
    }

    fun navigateToLogin() {
        val navController = findNavController()
        // Returns early when the current destination is loginModernFragment, so repeated taps do
        // not stack it. singleTop also avoids a duplicate on top.
        if (navController.currentDestination?.id == R.id.loginModernFragment) return
        navController.navigate(
            2131296340,
            null,
            NavOptions.Builder().setLaunchSingleTop(true).build()
        )
    }

    fun copyToClipboard(text: String) {
        val ctx = AppContextHolder.context
        // The clipboard comes from the application context, but getString below uses the fragment
        // and throws if it is not attached.
        val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text))
        ToastHelper.show(ctx, getString(R.string.copied_to_clipboard), MessageType.SUCCESS)
    }

    fun showInputDialog(title: String, onConfirm: (String) -> Unit) {
        // A detached fragment returns without showing anything.
        val ctx = context ?: return
        val input = EditText(ctx)
        // Not cancelable, so only the buttons close the dialog. InputConfirmListener receives both
        // the callback and the input field to read from.
        val dialog: AlertDialog = MaterialAlertDialogBuilder(ctx)
            .setTitle(title)
            .setView(input)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, InputConfirmListener(onConfirm, input))
            .setNegativeButton(R.string.cancel, null)
            .show()
        // Buttons exist only after show(), which is why the colours are set afterwards. The ?.
        // skips a missing button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(ctx, 2131100594))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(ctx, 2131100537))
    }

    /**
     * Does nothing when detached. Confirming is handled by LogoutDialogListener with this
     * fragment.
     */
    fun showLogoutDialog() {
        context?.let { ctx ->
            MaterialAlertDialogBuilder(ctx)
                .setTitle(R.string.sign_out_title)
                .setMessage(R.string.sign_out_confirm)
                .setPositiveButton(R.string.ok, LogoutDialogListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    /**
     * Truncates toward zero. For example, 18dp at density 2.75 is 49.5, which becomes 49.
     * resources throws if the fragment is not attached.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }
}
