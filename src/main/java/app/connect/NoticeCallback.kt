/*
 * Handles the notice-list reply for a ConnectFragment. Type "1" notices may pop up in full, at
 * most once every 30 minutes, tracked through a stored timestamp. Types "1" to "4" become the
 * rotating notification list, stored both on the companion and on the fragment. A repeating
 * rotator is rescheduled on the fragment's handler.
 */
package app.connect

import android.content.Context
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import app.util.AppContextHolder
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ConnectFragment
import com.solredex.pk.utils.http.BaseResponse

internal class NoticeCallback(
    private val fragment: ConnectFragment,
) : ApiCallback<BaseResponse<List<User.Notice>>> {
    /**
     * Failures are ignored, so previous notices stay as they were.
     */
    override fun onFailure(call: ApiCall<BaseResponse<List<User.Notice>>>, t: Throwable) = Unit

    override fun onResponse(call: ApiCall<BaseResponse<List<User.Notice>>>, response: ApiResponse<BaseResponse<List<User.Notice>>>) {
        if (fragment.binding == null || !fragment.isAdded || !response.raw().isSuccessful) return
        val body = response.body() ?: return
        if (body.code != 200) return
        val noticeList = body.data
        // An empty or null list clears the pending notices and hides the bar before returning.
        if (noticeList.isNullOrEmpty()) {
            ConnectFragment.pendingNotices = emptyList()
            fragment.hideNotification()
        }
        if (noticeList.isNullOrEmpty()) return
        val activityNotices = ArrayList<User.Notice>()
        for (notice in noticeList) {
            if (notice.noticeType == "1") {
                activityNotices.add(notice)
            }
        }

        val now = System.currentTimeMillis()
        val lastShowTime = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
            .getLong("notice_read_time", 0L)
        // 30 minutes in milliseconds. With the default stored time of 0, the first eligible reply
        // always shows a popup.
        val diffTime = 30 * 60 * 1000L

        if (now - lastShowTime > diffTime && activityNotices.isNotEmpty()) {
            fragment.showNotificationDetail(activityNotices[0])
            val nowTime = System.currentTimeMillis()
            val editor = AppContextHolder.context
                .getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
                .edit()
            editor.putLong("notice_read_time", nowTime)
            // commit writes synchronously, so the time is stored before the rotator is set up.
            editor.commit()
        }

        val otherNotices = ArrayList<User.Notice>()
        for (notice in noticeList) {
            // Notices of any other type are dropped from the rotating list.
            if (notice.noticeType == "1" || notice.noticeType == "2" || notice.noticeType == "3" || notice.noticeType == "4") {
                otherNotices.add(notice)
            }
        }

        ConnectFragment.pendingNotices = otherNotices
        if (otherNotices.isEmpty()) {
            fragment.hideNotification()
        }

        if (otherNotices.isNotEmpty()) {
            fragment.currentNotices = otherNotices
            fragment.showNotification(otherNotices) {
                // The modulo keeps a notificationIndex past the end within range; for example,
                // index 5 with 3 notices opens the third.
                otherNotices.getOrNull(fragment.notificationIndex % otherNotices.size)?.let { fragment.showNotificationDetail(it) }
            }
            // The previous rotator is removed before the new one is posted, so two rotators held
            // here never run at once.
            fragment.notificationRotator?.let(fragment.mainHandler::removeCallbacks)
            fragment.notificationRotator = NotificationRotator(fragment, otherNotices).also {
                fragment.mainHandler.postDelayed(it, fragment.notificationHideDelayMs)
            }
        }
    }
}
