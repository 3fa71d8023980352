package app.chat.ui

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

/**
 * Runs [first] when a dialog answers "negative" and [second] on "positive". This is
 * [CallbackDispatcher]'s fragment-result role (its kind 1), kept apart so the pay page builds
 * without the dispatcher's camera, tracking and metrics roles.
 */
class DialogResultListener(@JvmField val first: Function0<Unit>, @JvmField val second: Function0<Unit>) :
    FragmentResultListener {

    /**
     * A missing or unknown "action" runs neither callback.
     */
    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        val action = bundle.getString("action")
        when (action) {
            "positive" -> (second as Function0<*>).invoke()
            "negative" -> (first as Function0<*>).invoke()
        }
    }
}
