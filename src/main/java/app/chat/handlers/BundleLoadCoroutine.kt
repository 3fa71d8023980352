/*
 * Copies launch extras into the chat activity's fields, finds the chat record, checks whether
 * verification is needed for a chat action, and then runs ChatSetupCoroutine on the main
 * dispatcher. With null extras nothing is read, so the activity keeps the chid and keys it already
 * has.
 */
package app.chat.handlers

import android.os.Bundle
import com.zoho.livechat.android.ui.activities.ChatActivity
import com.zoho.livechat.android.utils.LiveChatUtil
import app.util.BooleanBoxer
import common.Clock
import app.startup2.ChatRepository
import app.chat.types.ChatActionType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BundleLoadCoroutine(
    private val extras: Bundle?,
    private val activity: ChatActivity
) {

    suspend fun invoke() {
        if (extras != null) {
            // A missing chid falls back to "temp_chid", so the lookup below always gets a non-null
            // key.
            activity.chid = extras.getString(
                "chid",
                "temp_chid"
            )
            activity.acknowledgementKey =
                extras.getString("acknowledgement_key", null)
            val string: String? =
                extras.getString("department_id", null)
            // When BooleanBoxer.isNotEmpty reports false, for example for "", the department ID is
            // stored as null.
            activity.departmentId = if (!BooleanBoxer.isNotEmpty(string)) null else string
            activity.question = extras.getString("question", null)
            activity.question = if (activity.question == null) null else activity.question
            activity.mode = extras.getString("mode", null)
            // The support-open event fires only in SINGLETASK mode (case-insensitive), only while
            // the SDK open state is false and only when the ignore flag is absent; setting the
            // state to true afterwards stops later launches from firing it again.
            if (activity.mode != null && activity.mode!!.equals(
                    "SINGLETASK",
                    ignoreCase = true
                ) && Clock.sdkOpenState.value == false
            ) {
                if (!extras.getBoolean("ignore_updating_sdk_open", false)) {
                    LiveChatUtil.triggerSalesIQListener(
                        "SUPPORT_OPEN", null, null
                    )
                    Clock.updateSdkOpen(true)
                }
            }
        }
        activity.chat = LiveChatUtil.getChat(activity.chid)
        // A failed lookup by chid falls back to a lookup by acknowledgement key, when one was
        // given.
        if (activity.chat == null && activity.acknowledgementKey != null) {
            activity.chat = LiveChatUtil.getChatFromConvID(activity.acknowledgementKey!!)
        }
        val verifyDetails = ChatRepository.isVerificationRequired(ChatActionType.Chat)
        // Setup is skipped for an activity that is already finishing.
        if (!activity.isFinishing) {
            withContext(Dispatchers.Main) {
                ChatSetupCoroutine(
                    verifyDetails,
                    activity,
                    extras
                ).invoke()
            }
        }
    }
}
