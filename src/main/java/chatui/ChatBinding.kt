package chatui

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

/**
 * The waiting-time countdown of a chat whose department is offline: shows the time left as
 * mm:ss once a second, then hides the view and tells the screen the wait is over.
 */
class ChatBinding(
    millisInFuture: Long,
    private val timerView: TextView,
    private val onWaitOver: () -> Unit
) : CountDownTimer(millisInFuture, 1_000L) {

    override fun onTick(millisUntilFinished: Long) {
        // Rounded up, so the last second shows 00:01 rather than 00:00.
        val seconds = (millisUntilFinished + 999L) / 1_000L
        timerView.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    override fun onFinish() {
        timerView.visibility = View.GONE
        onWaitOver()
    }
}
