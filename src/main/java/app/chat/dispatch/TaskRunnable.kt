/*
 * Runs one of several unrelated tasks when executed, picked by the integer kind and applied to
 * target after casting it to the type that branch needs. The first two constructors set kind and
 * target; the three-argument one drops its middle value. The no-argument constructor sets kind 4
 * and leaves target null. Branches focus chat input fields, show a guide dialog, handle a long
 * press on a link span, load properties, cancel a notification, drain a reference queue and expire
 * a stored app set ID. Kind 6 and any kind above 13 fall through to the app set ID branch.
 */
package app.chat.dispatch

import android.app.NotificationManager
import android.content.Context
import android.text.style.ClickableSpan
import android.util.Log
import android.view.HapticFeedbackConstants
import android.widget.TextView
import com.solredex.pk.ui.connect.ConnectFragment
import com.zoho.livechat.android.modules.messages.ui.MessagesAdapter
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputPhoneViewHolder
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesWidgetInputUrlViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil
import java.lang.ref.ReferenceQueue
import java.util.Hashtable

/**
 * Runnable that performs one of several tasks on [target], chosen by [kind].
 */
class TaskRunnable : Runnable {
    val kind: Int
    /**
     * target is mutable, so when the no-argument constructor is used it can still be set before
     * run() is called.
     */
    var target: Any? = null

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * The middle parameter is accepted and dropped; only kind and target are kept.
     */
    constructor(kind: Int, @Suppress("UNUSED_PARAMETER") unused: Any?, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /** Kind 4 with no target. */
    constructor() { this.kind = 4 }

    override fun run() {
        when (kind) {
            0 -> {
                val holder = target as MessagesWidgetInputPhoneViewHolder
                // Kinds 0 and 1 request focus on the input field before showing the keyboard, so
                // the keyboard is tied to that field.
                holder.v0.requestFocus()
                LiveChatUtil.showKeyboard(holder.v0)
            }
            1 -> {
                val holder = target as MessagesWidgetInputUrlViewHolder
                holder.s0.requestFocus()
                LiveChatUtil.showKeyboard(holder.s0)
            }
            2 -> {
                val holder = target as J0.k
                (holder.d as K0.i_2).d(C0.b(4, holder))
            }
            3 -> {
                val f = target as ConnectFragment
                // isAdded skips a fragment that was detached before this ran, and the tag lookup
                // keeps a second guide dialog from opening over one already shown.
                if (f.isAdded && f.childFragmentManager.findFragmentByTag("NewUserGuideDialog") == null) {
                    f.showNewUserGuide()
                }
            }
            4 -> {
                val painter = target as G2.c_2
                val presenter = painter.d_2 as M5.i_2
                presenter.f = true
                val widget = painter.b_2 as TextView
                widget.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                presenter.c(widget)
                val span = painter.c as ClickableSpan
                val spanClick = i1.e.m(widget, span)
                val callback = presenter.h
                // When presenter.h is set, the long press copies the link text instead of opening
                // it. Without h, the span's own onClick runs on the widget.
                if (callback != null) {
                    val adapter = callback.b_2 as MessagesAdapter
                    var url = spanClick.c as String
                    for (type in listOf("mailto:", "tel:")) {
                        // A mailto: or tel: prefix is dropped before copying, so tel:5551234 is
                        // copied as 5551234. The match is case-sensitive, so a TEL: prefix stays.
                        if (url.startsWith(type, ignoreCase = false)) {
                            url = url.removePrefix(type)
                        }
                    }
                    // An empty result, such as a bare tel: link, copies nothing.
                    if (url.isNotEmpty()) {
                        LiveChatUtil.copyText(url)
                    }
                } else {
                    (spanClick.b as ClickableSpan).onClick(widget)
                }
            }
            5 -> {
                // If one of the three calls throws, the exception is logged and the calls after it
                // are skipped. A null d3.c_2.b_2 skips only the first call.
                try {
                    d3.c_2.b_2?.a(target as Hashtable<*, *>, "libraryproperties")
                    B4.t_2.c(true)
                    S3.K_2.q(false)
                } catch (e: Exception) {
                    LiveChatUtil.log(e)
                }
            }
                    7 -> {
                        // Cancels the availability error notification only once
                        val task = target as V0.x
                        val ctx = task.c
                        // getAndSet(true) returns the old value, so only the first run to reach
                        // this flag sees false and cancels the notification; every later run skips
                        // it.
                        if (!T0.i_2.a.getAndSet(true)) {
                            try {
                                val manager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                                manager?.cancel(10436)
                            } catch (ex: SecurityException) {
                                // A SecurityException from the notification service is logged at
                                // debug level and otherwise ignored.
                                Log.d("GooglePlayServicesUtil", "Suppressing Security Exception %s in cancelAvailabilityErrorNotifications.", ex)
                            }
                        }
                    }
                    8 -> {
                        (target as V0.H_2).e()
                    }
                    9 -> {
                        val task = target as C0.b
                        val client = task.b_2 as V0.H_2
                        val connection = client.b_2
                        // The reason text starts with the connection's class name, e.g.
                        // "<ClassName> disconnecting because it was signed out."
                        connection.c(connection.javaClass.name + " disconnecting because it was signed out.")
                    }
                    10 -> {
                        val callback = target as V0.X_2
                        callback.h.b(T0.b(4))
                    }
                    11 -> {
                        throw NullPointerException()
                    }
                    12 -> {
                        // Handles queued references as they arrive; returns only when interrupted
                        val registry = target as H2.g_2
                        while (true) {
                            try {
                                // remove() blocks until a reference is enqueued, and each
                                // reference is passed to registry.f as a Z.b.
                                registry.f((registry.c as ReferenceQueue<*>).remove() as Z.b)
                            } catch (e: InterruptedException) {
                                // This restores the interrupt flag that the blocking remove()
                                // cleared. The loop then ends.
                                Thread.currentThread().interrupt()
                                return
                            }
                        }
                    }
                    13 -> {
                        val requestManager = target as com.bumptech.glide.l_2
                        requestManager.c.c(requestManager)
                    }
                    else -> {
                        // Clears the app set ID once it has gone unused for too long
                        val service = target as i1.e
                        val prefs = i1.e.w(service.b as Context)
                        // A stored value of -1, which is also the default when the key is absent,
                        // means nothing expires. Otherwise the expiry time is the stored time plus
                        // 33696000000 ms, so a stored 1000 gives 33696001000.
                        val expireAt = prefs.getLong("app_set_id_last_used_time", -1L).let {
                            if (it == -1L) -1L else it + 33696000000L
                        }
                        // The ID is cleared only once the current time is past that expiry.
                        if (expireAt != -1L && System.currentTimeMillis() > expireAt) {
                            val ctx = service.b as Context
                            val sp = i1.e.w(ctx)
                            // commit() writes synchronously and returns false on failure, which is
                            // then logged. The last-used time is removed from the
                            // app_set_id_storage preferences whether or not this first removal
                            // succeeded.
                            if (!sp.edit().remove("app_set_id").commit()) {
                                val pkg = ctx.packageName.toString()
                                // When the package name is empty, the message is logged without a
                                // name after it.
                                Log.e("AppSet", if (pkg.isNotEmpty()) "Failed to clear app set ID generated for App ".plus(pkg) else String("Failed to clear app set ID generated for App ".toCharArray()))
                            }
                            if (!ctx.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id_last_used_time").commit()) {
                                val pkg = ctx.packageName.toString()
                                Log.e("AppSet", if (pkg.isNotEmpty()) "Failed to clear app set ID last used time for App ".plus(pkg) else String("Failed to clear app set ID last used time for App ".toCharArray()))
                            }
                        }
                    }
                }
    }
}
