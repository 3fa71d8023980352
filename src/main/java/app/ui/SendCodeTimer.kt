/*
 * Runs one CountDownTimer in which kind, fixed by the constructor used, decides what each tick and
 * the finish update, and target holds the object that kind is cast to. The two-argument
 * constructor sets kind 0 but leaves target null, so a listener list must be put in target before
 * the timer starts. The fragment constructor always runs for 60 s in 1 s ticks. The dialog
 * constructor uses the given duration with 1 s ticks and keeps only the TextView.
 */
package app.ui

import android.os.CountDownTimer
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.timers.CountdownListener
import com.solredex.pk.ui.shared.IllustratedActionDialogFragment
import com.solredex.pk.ui.system.BindEmailFragment
import com.solredex.pk.ui.system.RegisterFragment
import com.solredex.pk.ui.system.ResetFragment
import java.util.ArrayList

/**
 * Countdown timer shared by a list of listeners (kind 0), the illustrated dialog's
 * countdown label (kind 1) and the 60s "send code" button cool-down of the
 * bind-email (2), register (3) and reset (other) screens.
 */
class SendCodeTimer : CountDownTimer {
    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    constructor(millisInFuture: Long, countDownInterval: Long) :
        super(millisInFuture, countDownInterval) { kind = 0 }

    /**
     * Any kind other than 2 or 3 is treated as the reset screen.
     */
    constructor(fragment: Fragment, kind: Int) :
        super(60_000L, 1_000L) { this.kind = kind; this.target = fragment }

    constructor(millisInFuture: Long, view: TextView, fragment: IllustratedActionDialogFragment) :
        super(millisInFuture, 1_000L) { this.kind = 1; this.target = view }

    override fun onFinish() {
        when (kind) {
            0 -> {
                val within = target as ArrayList<CountdownListener>
                // Listeners are called in list order on the live list, so changes to that list
                // affect later ticks.
                for (f in within) f.onFinished()
            }
            // The label is set to zero on finish, so it ends at zero whatever the last tick
            // showed.
            1 -> (target as TextView).text = IllustratedActionDialogFragment.formatDuration(0L)
            2 -> {
                val f = target as BindEmailFragment
                // The finish turns the button back on and resets its label to a fixed string
                // resource. Kind 3 and the reset screen do the same.
                f.sendCodeButton.isEnabled = true
                f.sendCodeButton.text = f.getString(2131886611)
            }
            3 -> {
                val f = target as RegisterFragment
                f.sendVerificationCodeButton.isEnabled = true
                f.sendVerificationCodeButton.text = f.getString(2131886611)
            }
            else -> {
                val f = target as ResetFragment
                f.sendVerificationCodeButton.isEnabled = true
                f.sendVerificationCodeButton.text = f.getString(2131886611)
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        when (kind) {
            0 -> {
                val within = target as ArrayList<CountdownListener>
                for (f in within) f.onTick(millisUntilFinished)
            }
            // For example, 59001 ms shows 60 and 1000 ms shows 1, so the label does not reach zero
            // before the finish.
            1 -> {
                // Round up to whole seconds
                val secs = (millisUntilFinished + 999L) / 1_000L
                (target as TextView).text = IllustratedActionDialogFragment.formatDuration(secs)
            }
            2 -> {
                val f = target as BindEmailFragment
                // Each tick disables the button again and rounds down to whole seconds, unlike
                // kind 1. For example, 59400 ms shows "59s".
                f.sendCodeButton.isEnabled = false
                f.sendCodeButton.text = f.getString(2131886612, "${millisUntilFinished / 1_000L}s")
            }
            3 -> {
                val f = target as RegisterFragment
                f.sendVerificationCodeButton.isEnabled = false
                f.sendVerificationCodeButton.text = f.getString(2131886612, "${millisUntilFinished / 1_000L}s")
            }
            else -> {
                val f = target as ResetFragment
                f.sendVerificationCodeButton.isEnabled = false
                f.sendVerificationCodeButton.text = f.getString(2131886612, "${millisUntilFinished / 1_000L}s")
            }
        }
    }
}
