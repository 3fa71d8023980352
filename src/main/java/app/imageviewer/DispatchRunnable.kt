/*
 * Packs a branch tag and a payload into a Runnable; run casts the payload to the type its branch
 * expects and calls one method on it.
 */
package app.imageviewer

import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.modules.messages.ui.activities.MobilistenImageViewerActivity
import io.appmetrica.analytics.impl.j2
import io.appmetrica.analytics.impl.p1_2
import io.appmetrica.analytics.impl.t0_2

// Runs one of several deferred actions, selected by branch.
class DispatchRunnable(val branch: Int, val payload: Any?) : Runnable {
	override fun run() {
		// Any branch outside 0 to 5 takes the PrechatFormFragment case, and a payload of the wrong
		// type throws ClassCastException.
		when (branch) {
			0 -> {
				val obj = payload as MobilistenImageViewerActivity
				obj.a.b.setElevation(0f)
			}
			1 -> (payload as io.appmetrica.analytics.impl.e).a()
			2 -> j2.a(payload as j2)
			3 -> p1_2.a(payload as Array<Any?>)
			4 -> (payload as p1_2).e()
			5 -> (payload as t0_2).o()
			else -> (payload as PrechatFormFragment).w()
		}
	}
}
