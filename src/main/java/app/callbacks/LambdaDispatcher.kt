/*
 * Packs many unrelated zero-argument callbacks into one class. The constructor stores a case
 * number and a target, and invoke switches on that number, casts the target to the type the case
 * needs and runs a short action on it. The cases cover live-chat setup and navigation, the VPN
 * service notification, node speed-test state, a guide dialog, intent and WorkManager helpers, and
 * iterators. Each case number must be paired with a target of the matching type, or the cast
 * throws ClassCastException. Any number not handled by a case from 0 to 19 falls through to the
 * list-iterator branch.
 */
package app.callbacks

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.ParcelableSpan
import androidx.core.app.NotificationCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.PreferenceUtils
import app.crash.AnsiParser
import app.crash.ClientGroup
import app.crash.CommandClientService
import app.connect.SheetHolder
import app.database.keyvalue.AnsiInstruction
import app.network.probe.GroupTask
import app.network.probe.NodeSpeedTester
import app.network.probe.NodeState
import app.receivers.SwitchingReceiver
import app.salesiq.SalesIqConfig
import app.service.ServiceHolder
import app.visitor.VisitorNameTask
import com.solredex.pk.R
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.connect.ItemSelectBottomSheet
import com.solredex.pk.ui.main.DashboardFragment
import com.solredex.pk.ui.profile.QRScanActivity
import com.solredex.pk.ui.shared.NewUserGuideDialogFragment
import com.zoho.livechat.android.ZohoLiveChat
import com.zoho.livechat.android.listeners.InitListener
import com.zoho.livechat.android.ui.activities.ArticlesActivity
import com.zoho.livechat.android.ui.fragments.ConversationFragment
import com.zoho.livechat.android.utils.LiveChatUtil
import com.zoho.salesiqembed.ZohoSalesIQ

/**
 * Zero-argument callbacks of several kinds, selected by [caseIndex];
 * [target] is the object the callback works on.
 */
class LambdaDispatcher(
    val caseIndex: Int,
    val target: Any?
) : () -> Any? {

    /**
     * The third argument is accepted and ignored, so both constructors build the same callback.
     */
    constructor(caseIndex: Int, target: Any?, extra: Any?) : this(caseIndex, target)

    /**
     * Action-only cases return Unit. The other cases return the object, flag or iterator they
     * build.
     */
    override fun invoke(): Any? {
        return when (caseIndex) {
            // A VisitorNameTask is submitted only when a screen name is set. Otherwise nothing is
            // queued and the case returns Unit.
            0 -> {
                if (LiveChatUtil.getScreenName() != null) {
                    val visitorName = LiveChatUtil.getVisitorName()
                    val initListener = target as InitListener
                    LiveChatUtil.submitTaskToExecutorServiceSafely(VisitorNameTask(visitorName, initListener))
                }
                Unit
            }
            1 -> {
                val holder = target as ServiceHolder
                val service = holder.service
                // This case returns the builder without calling build. The notification is
                // ongoing, low priority and alerts only once. Tapping it brings MainActivity to
                // the front, and its one action broadcasts the SERVICE_CLOSE intent, limited to
                // this app's package. Both PendingIntents use request code 0 and FLAG_IMMUTABLE.
                NotificationCompat.Builder(service, "service")
                    .setShowWhen(false)
                    .setOngoing(true)
                    .setContentTitle("canary")
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setCategory("service")
                    .setContentIntent(
                        PendingIntent.getActivity(
                            holder.service,
                            0,
                            Intent(holder.service, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                            PendingIntent.FLAG_IMMUTABLE
                        )
                    )
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .addAction(
                        NotificationCompat.Action.Builder(
                            0,
                            holder.service.getText(R.string.stop_vpn),
                            PendingIntent.getBroadcast(
                                holder.service,
                                0,
                                Intent("com.solredex.pk.SERVICE_CLOSE").setPackage(holder.service.packageName),
                                PendingIntent.FLAG_IMMUTABLE
                            )
                        )
                            .build()
                    )
            }
            2 -> {
                // The snapshot is taken first. Results are applied only while the sheet still has
                // a binding, so a callback that arrives after the view is gone does nothing.
                val snapshot = NodeSpeedTester.snapshot()
                val sheetHolder = target as SheetHolder
                val cache = ItemSelectBottomSheet.cache
                val sheet = sheetHolder.sheet
                if (sheet.binding != null) {
                    sheet.applySpeedTestResults(snapshot)
                }
                Unit
            }
            3 -> {
                // The time is kept in whole seconds; for example, 12345678 ms becomes 12345.
                val nowSeconds = System.currentTimeMillis() / 1000L
                val statesByGroup = NodeSpeedTester.statesByGroup
                val groupTask = target as GroupTask
                val groupId = groupTask.group.id
                // The group's map is created on first use, so tags keep their insertion order.
                // Every tag in the task is reset to NodeState(0, false, now). The groups are then
                // persisted and the listeners told, in that order.
                var groupStates = statesByGroup[groupId]
                if (groupStates == null) {
                    groupStates = LinkedHashMap<String, NodeState>()
                    statesByGroup[groupId] = groupStates
                }
                val map = groupStates as MutableMap<String, NodeState>
                for (tag in groupTask.nodeTags) {
                    map[tag] = NodeState(0, false, nowSeconds)
                }
                NodeSpeedTester.persistGroups()
                NodeSpeedTester.notifyListeners()
                Unit
            }
            4 -> {
                val cache = ItemSelectBottomSheet.cache
                val sheet = target as ItemSelectBottomSheet
                val lifecycleScope = sheet.lifecycleScope
                val group = ClientGroup.Groups
                // Returns a new CommandClientService bound to the sheet's lifecycle scope and to
                // the Groups client group.
                CommandClientService(lifecycleScope, group, sheet)
            }
            5 -> {
                val fragment = target as ConversationFragment
                // t runs only when a is non-null, and s always runs after that check.
                if (fragment.a != null) {
                    fragment.t()
                }
                fragment.s()
                Unit
            }
            6 -> {
                val receiver = target as SwitchingReceiver
                (receiver.target as ConversationFragment).t()
                Unit
            }
            7 -> {
                val function = target as (() -> Any?)
                LiveChatUtil.b(function)
            }
            8 -> {
                val fragment = target as DashboardFragment
                DashboardFragment.Adapter(fragment)
            }
            // Returns the credential_recovery extra, or false when the intent has no such extra.
            9 -> {
                (target as QRScanActivity).getIntent().getBooleanExtra("credential_recovery", false)
            }
            10 -> {
                val dialogFragment = target as NewUserGuideDialogFragment
                val style = dialogFragment.guideStyle
                // guideStyle steps through 0, 1 and 2. Each call below 2 raises it by one and
                // redraws the guide view in the new mode. For example, a call at 1 moves it to 2
                // and redraws, and the next call dismisses the dialog. The dismissal allows state
                // loss, so it still runs after the state has been saved.
                if (style >= 2) {
                    dialogFragment.dismissAllowingStateLoss()
                } else {
                    val next = style + 1
                    dialogFragment.guideStyle = next
                    val guideView = dialogFragment.guideView
                    guideView.mode = next
                    guideView.invalidate()
                }
                Unit
            }
            12 -> {
                val ansiRegex = AnsiParser.ansiRegex
                val instruction = target as AnsiInstruction
                // The instruction's two codes become spans, and the case returns them as a
                // two-item list, first code then second.
                val spans = arrayOf<ParcelableSpan>(
                    AnsiParser.spanForCode(instruction.first as String),
                    AnsiParser.spanForCode(instruction.second as String)
                )
                spans.asList()
            }
            13 -> {
                ZohoLiveChat.c(target as Context)
            }
            14 -> {
                WorkContinuationImpl.a(target as WorkContinuationImpl)
            }
            15 -> {
                (target as PreferenceUtils).getLastCancelAllTimeMillis()
            }
            16 -> {
                WorkManagerImpl.a(target as WorkManagerImpl)
            }
            17 -> {
                ZohoSalesIQ.h(target as SalesIqConfig)
            }
            18 -> {
                // The current activity is read from ApplicationManager twice: once to build the
                // intent and again to start it. The target string is used as the article id, and
                // the mode is SINGLETASK.
                ZohoLiveChat.getApplicationManager()
                val activity = ApplicationManager.currentActivity
                val intent = Intent(activity, ArticlesActivity::class.java)
                intent.putExtra("article_id", target as String)
                intent.putExtra("mode", "SINGLETASK")
                ZohoLiveChat.getApplicationManager()
                ApplicationManager.currentActivity.startActivity(intent)
                Unit
            }
            19 -> {
                // The last two cases only make iterators, over an array target here and over a
                // list target otherwise.
                val objArray = target as Array<Any?>
                objArray.iterator()
            }
            else -> {
                val list = target as List<*>
                list.iterator()
            }
        }
    }
}
