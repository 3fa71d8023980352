/*
 * Implements a Runnable whose run() picks one action by the opcode given at construction, casting
 * the captured `target` to the type that opcode expects. The branches return nothing. INVOKE_4
 * chains into another runnable: it loads items on whatever thread runs it, then posts a
 * DispatchRunnable with opcode 5, carrying the loader and the loaded list, through the loader's
 * `mainHandler`. Opcodes without their own branch show the feedback dialog, so `target` must be a
 * SalesIQChat for them.
 */
@file:Suppress("UNCHECKED_CAST")

package app.callbacks

import android.os.Bundle
import android.view.View

import androidx.camera.core.impl.CameraStateRegistry
import androidx.navigation.fragment.findNavController

import com.google.android.material.button.MaterialButton
import com.google.android.material.motion.MaterialBackOrchestrator
import com.solredex.pk.ui.SplashActivity
import com.solredex.pk.ui.system.BindEmailFragment
import com.solredex.pk.ui.system.DailyFreeFragment
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.data.local.MobilistenDatabase
import com.zoho.livechat.android.ui.fragments.BaseFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.android.tracking.UTSUtil


import java.util.Hashtable

import app.tasks.TaskHost
import app.ui.list.BackgroundLoader
import app.dispatch.DispatchRunnable

/**
 * Single [Runnable] implementation that dispatches on [opcode], with [target] as the captured value.
 */
class SwitchRunnable(
    @JvmField val opcode: Int,
    @JvmField val target: Any?
) : Runnable {
    override fun run() {
        when (opcode) {
            INVOKE -> (target as ActivityLifecycleTracker).reportLanding()
            INVOKE_1 -> {
                // The chat listener fires even when the bundle is null or has no "chid" key, with
                // a null chat in that case.
                var chat: SalesIQChat? = null
                val bundle = target as Bundle?
                if (bundle != null) {
                    val chatId = bundle.getString("chid", null)
                    if (chatId != null) {
                        chat = LiveChatUtil.getChat(chatId)
                    }
                }
                LiveChatUtil.triggerChatListener("CHATVIEW_OPEN", chat)
            }
            INVOKE_2 -> {
                val activity = target as SplashActivity
                // Cancelling and then clearing the field makes a second run a no-op for the
                // animator.
                activity.animator?.cancel()
                activity.animator = null
            }
            INVOKE_3 -> (target as BaseFragment).g()
            INVOKE_4 -> {
                val loader = target as BackgroundLoader
                // `loadItems` runs synchronously on the thread executing this runnable. Only the
                // hand-off of the result goes through the handler.
                val list = loader.loadItems.invoke()
                loader.mainHandler.post(DispatchRunnable(5, loader, list))
            }
            INVOKE_5 -> {
                val fragment = target as BindEmailFragment
                // Acts only while the fragment is attached. When popBackStack finds nothing to
                // pop, the code navigates to a fixed destination instead.
                if (fragment.isAdded && !fragment.findNavController().popBackStack()) {
                    fragment.findNavController().navigate(2131296931)
                }
            }
            INVOKE_7 -> target as TaskHost
            INVOKE_8 -> {
                val button = target as MaterialButton
                val width = button.width
                val paint = button.paint
                // Center the text unless it is wider than the button
                button.textAlignment = if (!(paint.measureText(button.text.toString()) > width)) {
                    View.TEXT_ALIGNMENT_CENTER
                } else {
                    View.TEXT_ALIGNMENT_VIEW_START
                }
            }
            INVOKE_10 -> (target as MobilistenDatabase).clearAllTables()
            INVOKE_12 -> (target as CameraStateRegistry.OnOpenAvailableListener).onOpenAvailable()
            INVOKE_13 -> (target as CameraStateRegistry.OnConfigureAvailableListener).onConfigureAvailable()
            INVOKE_26 -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            INVOKE_28 -> UTSUtil.handleTrigger(target as Hashtable<String, String>)
            else -> LiveChatUtil.showFeedbackDialog(ActivityLifecycleTracker.currentActivity, target as SalesIQChat)
        }
    }

    /**
     * These constants name opcodes 0 through 28 and are private, so code outside the class passes
     * raw integers.
     */
    companion object {
        private val INVOKE = 0
        private val INVOKE_1 = 1
        private val INVOKE_2 = 2
        private val INVOKE_3 = 3
        private val INVOKE_4 = 4
        private val INVOKE_5 = 5
        private val INVOKE_6 = 6
        private val INVOKE_7 = 7
        private val INVOKE_8 = 8
        private val INVOKE_9 = 9
        private val INVOKE_10 = 10
        private val INVOKE_11 = 11
        private val INVOKE_12 = 12
        private val INVOKE_13 = 13
        private val INVOKE_14 = 14
        private val INVOKE_15 = 15
        private val INVOKE_16 = 16
        private val INVOKE_17 = 17
        private val INVOKE_18 = 18
        private val INVOKE_19 = 19
        private val INVOKE_20 = 20
        private val INVOKE_21 = 21
        private val INVOKE_22 = 22
        private val INVOKE_23 = 23
        private val INVOKE_24 = 24
        private val INVOKE_25 = 25
        private val INVOKE_26 = 26
        private val INVOKE_27 = 27
        private val INVOKE_28 = 28
    }
}
