/*
 * Binds the parts of a conversation list row that all row types share: the avatar image and a
 * relative time label. Both come from the mutable `chat` field, so the caller must set `chat`
 * before calling `loadUserDp` or `bindTime`. The constructor applies a ripple background taken
 * from a theme attribute, and only logs if that fails. `loadUserDp` first shows a fallback avatar
 * drawable, then may replace it through `ImageSaver` with a Base64 operator image or an operator
 * image URL. `bindTime` turns the chat's last message time into text such as "5 minutes ago",
 * "Just now" or a date.
 */
package com.zoho.livechat.android.modules.conversations.ui.viewholders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.util.AppContextHolder
import channel.ChannelProvider
import clock.TimeProvider
import com.zoho.livechat.android.R
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.ui.adapters.viewholder.ConversationViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil
import app.util.BooleanBoxer
import extensions.SafeExecution
import extensions.ThemeAttributes
import app.util.ViewBackgrounds
import helpers.ContextColors
import helpers.TimeLabels
import imagecallbacks.OperatorImageLoadListener
import imagedata.ImageDataFormatter
import imageloader.ImageSaver
import imageurls.ImageUrlBuilder
import preferencekeys.PreferenceKey
import app.preferences.PreferenceAccessors
import settings.ChatSettingsHolder

open class ConversationBaseViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * With a null chat, `loadUserDp` shows only the theme avatar. `bindTime` leaves the text view
     * untouched, because `orZero` turns the missing time into 0.
     */
    var chat: SalesIQChat? = null

    /**
     * This is read through `itemView` on each access, so it always uses the view's current
     * context.
     */
    val itemContext: Context get() = itemView.context

    init {
        // A failure in the theme lookup or the background call is only logged, so building the
        // holder never fails for that reason.
        runCatching {
            ViewBackgrounds.applyRippleBackgroundWithDefaults(
                itemView,
                ThemeAttributes.getColorAttribute(itemContext, 2130969929, -1.0f)
            )
        }.onFailure { LiveChatUtil.log(it) }
    }

    fun loadUserDp(userDpView: ImageView) {
        // For a bot attender with a non-null status, status 3 gives the theme avatar and any other
        // status gives the bot drawable. Non-bot chats, or chats with a null status, get the dark
        // avatar when the color theme equals "DARK" (ignoring case), and the light avatar
        // otherwise.
        val avatarDrawable: Drawable? = AppCompatResources.getDrawable(
            itemContext,
            if (chat?.isBotAttender == true && chat?.status != null
            ) {
                if (chat?.status == 3) {
                    if ("DARK".equals(ContextColors.getColorTheme(itemContext), true)) R.drawable.livechat_avatar_dark
                    else R.drawable.livechat_avatar_light
                } else R.drawable.livechat_bot
            } else if ("DARK".equals(ContextColors.getColorTheme(itemContext), true)) R.drawable.livechat_avatar_dark
            else R.drawable.livechat_avatar_light
        )
        val drawable = GradientDrawable().apply { shape = GradientDrawable.OVAL }
        userDpView.background = drawable
        userDpView.setImageDrawable(avatarDrawable)
        // A missing app context counts as true here.
        val isTablet = AppContextHolder.context?.resources?.getBoolean(2131034124) ?: true
        // The bitmap is skipped when the flag is true, the chat is a Call, and either the status
        // is 1 or `attenderid` is non-empty. Otherwise the image comes from the chat's attributes,
        // falling back to the app configuration's `operatorImage`.
        val bitmap: Bitmap? =
            if (isTablet && chat?.type == SalesIQChat.ChatType.Call && (chat?.status == 1 || BooleanBoxer.isNotNullAndNotEmpty(chat?.attenderid)))
                null
            else {
                val imageData = chat?.extras?.attributes?.operatorImage?.let(ImageDataFormatter::format)
                    ?: run {
                        chat?.extras?.call
                        ChatSettingsHolder.sharedPreferences.value.getAppConfiguration().data?.operatorImage
                            ?.let(ImageDataFormatter::format)
                    }
                imageData?.let { data ->
                    // Decodes the Base64 operator image, yielding null on failure
                    SafeExecution.getOrNull {
                        val bytes = Base64.decode(data, Base64.DEFAULT)
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    }
                }
            }
        val channel: Channel? = ChannelProvider.getChannel()
        val isOperatorImageShown = if (channel != null && channel.chat?.showOperatorImage == true) true else false
        // A URL is built only when the operator image is allowed for this holder kind or the chat
        // is bot-attended. `ConversationViewHolder` rows need `canShowOperatorImageInChat`.
        // `CallHistoryItemViewHolder` rows need the calls preference, which defaults to true. A
        // null status or status 3 gives no URL. Otherwise `attenderImgkey` is preferred, with
        // `attenderid` as the fallback key.
        val imageKey =
            if ((isOperatorImageShown && ((this is ConversationViewHolder && LiveChatUtil.canShowOperatorImageInChat()) || (this is CallHistoryItemViewHolder && PreferenceAccessors.getBooleanOrDefault(
                    PreferenceKey.CallsOperatorImageVisibility, true
                )))) || chat?.isBotAttender == true
            )
                if (chat?.status == null || chat?.status == 3)
                    null
                else
                    if (!BooleanBoxer.isNotNullAndNotEmpty(chat?.attenderImgkey)) {
                        if (!BooleanBoxer.isNotNullAndNotEmpty(chat?.attenderid)) null else ImageUrlBuilder.getOperatorImageUrl(chat?.attenderid, chat?.isBotAttender == true)
                    } else {
                        ImageUrlBuilder.getOperatorImageUrl(chat?.attenderImgkey, chat?.isBotAttender == true)
                    }
            else null
        // When there is neither a bitmap nor a key, nothing is loaded and the fallback avatar
        // stays. When both exist, the decoded bitmap is the source passed to the loader.
        if (BooleanBoxer.isNotNullAndNotEmpty(imageKey) || bitmap != null)
            ImageSaver.loadImage(
                userDpView,
                bitmap ?: imageKey,
                null,
                false,
                true,
                OperatorImageLoadListener(imageKey, bitmap, userDpView, avatarDrawable),
                null,
                avatarDrawable,
                imageKey
            )
    }

    fun bindTime(timeView: TextView) {
        // Only a positive `lastmsgtime` is shown. Otherwise the text view keeps whatever text it
        // already had.
        if (BooleanBoxer.orZero(chat?.lastmsgtime) > 0L) {
            val time = chat?.lastmsgtime!!
            // This is the elapsed time in whole seconds. It is negative when `lastmsgtime` lies in
            // the future.
            val delay: Long = (TimeProvider.currentTimeMillis() - time) / 1000
            val langUnits = TimeLabels.units
            // Upper bounds in seconds for each label slot
            val signs = longArrayOf(
                60,
                60 * 2.toLong(),
                3600,
                3600 * 2.toLong(),
                86400,
                86400 * 2.toLong(),
                604800,
                604800 * 2.toLong(),
                2419200,
                2419200 * 2.toLong(),
                29030400,
                29030400 * 2.toLong()
            )

            // Entries are read only for odd slots when the time is in the future. Even slots
            // compute a count instead, so their entries stay empty.
            val futureLabels = arrayOf(
                "",
                "1 minute from now",
                "",
                "1 hour from now",
                "",
                "Tomorrow",
                "",
                "Next week",
                "",
                "Next month",
                "",
                "Next year"
            )

            // Even slots divide the seconds by this value to get a count. The zero entries sit in
            // odd slots, which use fixed labels and never divide.
            val diffs = longArrayOf(
                1,
                0,
                60,
                0,
                3600,
                0,
                86400,
                0,
                604800,
                0,
                2419200,
                0
            )

            var unit = 1
            var unitDelay = delay

            // From 0 to 59 seconds the label is the "now" string resource, or "Just now" when
            // there is no app context.
            val timeAgo: String = if (unitDelay in 0..59) {
                AppContextHolder.context?.getString(R.string._now) ?: "Just now"
            } else {
                // A future time is made positive, and `unit` 2 switches the suffix to "from now"
                // and odd slots to `futureLabels`.
                if (unitDelay < 0) {
                    unitDelay = Math.abs(unitDelay)
                    unit = 2
                }
                val suffix = if (unit == 2) "from now" else "ago"
                var timeStr = ""
                // The first slot whose bound exceeds the delay picks the label. For 300 s, the
                // bounds 60 and 120 fail and 3600 fits at i=2. That slot is even, so it gives
                // floor(300/60)=5, producing "5" + `langUnits[2]` + " ago". For 90 s, i=1 is odd,
                // so a past time gets `langUnits[1]`. Slots from 7 upward use `getDateDifference`.
                // A delay at or above the last bound matches no slot, and the label ends up empty.
                for (i in signs.indices) {
                    if (unitDelay < signs[i]) {
                        timeStr = if (i % 2 == 0) {
                            if (i >= 7) {
                                LiveChatUtil.getDateDifference(AppContextHolder.context, time)
                            } else {
                                (Math.floor(unitDelay.toDouble() / diffs[i])).toInt()
                                    .toString() + langUnits[i] + " " + suffix
                            }
                        } else {
                            if (unit == 2) {
                                futureLabels[i]
                            } else {
                                if (i >= 7) LiveChatUtil.getDateDifference(
                                    AppContextHolder.context,
                                    time
                                ) else langUnits[i]
                            }
                        }
                        break
                    }
                }
                timeStr
            }
            // `trim` drops the stray space when a unit label or suffix is empty.
            timeView.text = timeAgo.trim()
        }
    }
}
