/*
 * Runs one of many small deferred actions, chosen by the integer tag fixed at construction, on
 * three untyped slots. Each branch casts target, payload and extra to the types that action needs,
 * so a tag paired with objects of other types throws ClassCastException when run. Most tags from
 * 11 to 27 only pass the slots on to a method of the target's class. The other branches do their
 * own work: showing a chat image, clearing a stored file size, opening a purchase-recovery payment
 * sheet, diffing outbound groups into adapters, updating node states, delivering HTTP results,
 * scrolling, installing an APK and building prechat form rows. Any tag not listed, including
 * negatives and values above 27, runs the prechat branch.
 */
package app.chat.dispatch

import adapters.CallbackTask
import adapters.ConnectGroupsAdapter
import adapters.NodeState
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.ImageProcessor
import androidx.camera.core.processing.DefaultSurfaceProcessor
import androidx.camera.core.processing.InternalImageProcessor
import androidx.camera.core.processing.SurfaceEdge
import androidx.camera.core.processing.SurfaceProcessorNode
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.video.internal.audio.AudioSource
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.BufferedAudioStream
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.room.QueryInterceptorDatabase
import androidx.work.WorkerParameters
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncherImpl
import androidx.work.impl.WorkerWrapper
import appcontext.ContextProvider
import clicks.ClickHandler
import com.appsflyer.internal.AFa1tSDK
import com.appsflyer.internal.AFd1ySDK
import com.appsflyer.internal.AFi1dSDK
import com.appsflyer.internal.AFj1uSDK
import com.bumptech.glide.manager.p_2
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.connect.GroupsFragment
import com.solredex.pk.ui.connect.ItemSelectBottomSheet
import com.solredex.pk.ui.vip.PayMethodBottomSheet
import com.solredex.pk.utils.http.PurchaseRecoveryStatus
import com.zoho.livechat.android.listeners.SalesIQChatListener
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import com.zoho.livechat.android.modules.core.domain.entities.Channel
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import com.zoho.livechat.android.modules.messages.ui.fragments.ChatFragment
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesImageViewHolder
import com.zoho.livechat.android.utils.LiveChatUtil
import conversation.ConversationType
import coroutines.Builders
import dispatchers.IoDispatcher
import forms.FormUtils
import groups.DashboardGroupsAdapter
import groups.GroupItem
import handlers.PostedTask
import http.HttpCall
import http.HttpCallback
import http.HttpResponse
import imageloader.ImageLoader
import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.AppMetricaLibraryAdapterConfig
import io.appmetrica.analytics.impl.G0_2
import io.appmetrica.analytics.impl.Z_2
import io.appmetrica.analytics.impl.p1_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import io.nekohasekai.libbox.OutboundGroup
import java.io.File
import java.io.IOException
import java.util.Hashtable
import java.util.concurrent.Executor
import kotlin.jvm.internal.D_2
import kotlin.jvm.internal.E_2
import network.CallTask
import purchase.RecoveryOffer
import purchase.RecoveryPayListener
import repository.LatestMessageLoader
import scope.AppScope
import session.SessionState
import speedtest.SpeedTestResults
import sqlite.SqlQuery
import sync.ConversationSync
import tasks.FragmentRunnable
import update.ApkInstaller
import core.AppContext
import util.Numbers
import util.ViewVisibility
import viewmodel.FormLoader
import work.WorkId

/**
 * Runnable that performs one of several small tasks, chosen by [tag],
 * on the objects it was created with.
 */
class DispatchTask(
    @JvmField val target: Any?,
    @JvmField val payload: Any?,
    @JvmField val extra: Any?,
    @JvmField val tag: Int
) : Runnable {

    /**
     * Puts message in payload and the size holder in extra, the reverse of the parameter order,
     * and fixes tag 1 to match the casts in the tag 1 branch.
     */
    constructor(holder: MessagesImageViewHolder, localFileSize: D_2, message: Message) :
        this(holder, message, localFileSize, 1)

    override fun run() {
        when (tag) {
            0 -> {
                // extra must hold a File in its a field, because that field is cast to File before
                // loading.
                val holder = target as MessagesImageViewHolder; val message = payload as Message; val file = extra as E_2
                holder.p0.visibility = View.VISIBLE
                ViewVisibility.hide(holder.q0)
                // v0 is hidden only for Image messages and shown for every other message type.
                if (message.messageType == Message.e.Image) {
                    ViewVisibility.hide(holder.v0)
                } else {
                    ViewVisibility.show(holder.v0)
                }
                val imageFile = file.a as File
                val absolutePath = imageFile.absolutePath
                // The same file is passed both as data and as its absolute path, with a 10 dp
                // corner radius, and a tag 0 DispatchListener on the holder.
                ImageLoader.loadImage(
                    imageView = holder.p0,
                    data = imageFile,
                    listener = DispatchListener(0, holder),
                    fromFile = absolutePath,
                    roundedCornerRadiusDP = 10f
                )
            }
            1 -> {
                val holder = target as MessagesImageViewHolder; val localFileSize = extra as D_2; val message = payload as Message
                ViewVisibility.show(holder.v0)
                // The in-memory size is reset to 0 whether or not the stored message is updated
                // below.
                localFileSize.a = 0L
                val listener = holder.a
                // With no listener on the holder, only the view and the size holder change, and
                // the stored extras stay as they are.
                if (listener != null) {
                    val fragment = listener as ChatFragment
                    // orZero turns a null extras or size into 0. So a stored size of 2048 triggers
                    // an update that copies the extras with localFileSize 0, while null or 0
                    // triggers none.
                    if (Numbers.orZero(message.extras?.localFileSize) > 0L) {
                        fragment.chatViewModel.updateMessageExtras(message.id, message.extras?.copy(localFileSize = 0L))
                    }
                }
            }
            2 -> {
                val host = target as MainActivity; val plan = extra as RecoveryOffer; val status = payload as PurchaseRecoveryStatus
                // The sheet opens only on a resumed activity that is neither finishing nor
                // destroyed and has no fragment under the same tag, so repeated runs do not stack
                // sheets.
                if (!host.isFinishing &&
                    !host.isDestroyed &&
                    host.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
                    host.supportFragmentManager.findFragmentByTag("purchase_recovery_pay_method_sheet") == null
                ) {
                    // A missing planId falls back to the constant 10001.
                    val period = status.planId ?: 10001L
                    // Only the coupon5 and countdown offer types pass the user's coupon id. For
                    // example, coupon5 with id 42 gives [42], while any other type, or a null id,
                    // gives an empty list.
                    val selectedCouponIds = when (plan.type) {
                        "coupon5", "countdown" -> status.couponUserCouponId?.let { listOf(it) } ?: emptyList()
                        else -> emptyList()
                    }
                    // The listener is set inside apply, before show attaches the sheet.
                    PayMethodBottomSheet().apply {
                        listener = RecoveryPayListener(host, period, selectedCouponIds)
                    }.show(host.supportFragmentManager, "purchase_recovery_pay_method_sheet")
                }
            }
            3 -> {
                val result = payload as ArrayList<OutboundGroup>; val fragment = target as GroupsFragment; val adapter = extra as ConnectGroupsAdapter; val hasGroups = result.isNotEmpty()
                // The fragment is told whether any groups exist before the adapter's rows change.
                fragment.setHasGroups(hasGroups)
                val newItems = result.map { GroupItem(it) }
                // Update changed rows in place when the count is unchanged, otherwise replace the whole list
                val groups = adapter.groups
                // With 3 rows and 3 new items where only index 1 differs by equals, only
                // notifyItemChanged(1) fires. With a null list, or 3 rows and 4 items, the list
                // becomes a fresh mutable copy and every row rebinds.
                if (groups != null && groups.size == newItems.size) {
                    newItems.forEachIndexed { index, item ->
                        if (groups[index] != item) {
                            groups[index] = item
                            adapter.notifyItemChanged(index)
                        }
                    }
                } else {
                    adapter.groups = newItems.toMutableList()
                    adapter.notifyDataSetChanged()
                }
            }
            4 -> {
                val sheet = target as ItemSelectBottomSheet
                // Once binding is null the branch does nothing at all, so even the shared
                // selectionCache is not written for a sheet whose view is gone.
                if (sheet.binding != null) {
                    val tagValue = payload as String; val state = extra as NodeState
                    // The same state goes under the same key into the shared companion cache and
                    // both per-sheet maps, and a repeated key overwrites the earlier state.
                    ItemSelectBottomSheet.selectionCache[tagValue] = state
                    sheet.pinnedStates[tagValue] = state
                    sheet.groupStates[tagValue] = state
                    // Each adapter call is skipped when the sheet has no adapter, but speed test
                    // results are still reapplied from a fresh snapshot.
                    sheet.adapter?.notifyDataSetChanged()
                    sheet.adapter?.setNodeStates(sheet.groupStates)
                    sheet.adapter?.setRuntimeNodeStates(sheet.pinnedStates)
                    sheet.applySpeedTestResults(SpeedTestResults.snapshot())
                }
            }
            5 -> {
                // Same diffing as tag 3, applied to the dashboard GroupsFragment and its
                // DashboardGroupsAdapter.
                val result = payload as ArrayList<OutboundGroup>; val fragment = target as com.solredex.pk.ui.dashboard.GroupsFragment; val adapter = extra as DashboardGroupsAdapter; val hasGroups = result.isNotEmpty()
                fragment.setHasGroups(hasGroups)
                val newItems = result.map { GroupItem(it) }
                // Update changed rows in place when the count is unchanged, otherwise replace the whole list
                val groups = adapter.groups
                if (groups != null && groups.size == newItems.size) {
                    newItems.forEachIndexed { index, item ->
                        if (groups[index] != item) {
                            groups[index] = item
                            adapter.notifyItemChanged(index)
                        }
                    }
                } else {
                    adapter.groups = newItems.toMutableList()
                    adapter.notifyDataSetChanged()
                }
            }
            6 -> {
                val chat = target as SalesIQChat; val destinationId = payload as String; val result = extra as SalesIQChatListener
                // The chat, the destination id string and the listener are passed unchanged to
                // LiveChatUtil.d.
                LiveChatUtil.d(chat, destinationId, result)
            }
            7 -> {
                val call = (target as CallTask).call as HttpCall; val callback = payload as HttpCallback
                // A canceled call is reported as a failure with an IOException whose message is
                // Canceled. extra is cast only on the response path, so it is not read for
                // canceled calls.
                if (call.cancellation.isCanceled()) callback.onFailure(call, IOException("Canceled")) else callback.onResponse(call, extra as HttpResponse)
            }
            8 -> {
                // The Throwable in extra is delivered as a failure with no cancellation check.
                val call = (target as CallTask).call as HttpCall
                (payload as HttpCallback).onFailure(call, extra as Throwable)
            }
            9 -> {
                val viewToScroll = target as View; val nestedScrollView = payload as NestedScrollView; val fragment = extra as Fragment; val rect = Rect()
                viewToScroll.getDrawingRect(rect)
                // The drawing rect starts in the view's own coordinates and is converted into the
                // scroll view's coordinates, so top becomes the view's offset within the scrolled
                // content.
                nestedScrollView.offsetDescendantRectToMyCoords(viewToScroll, rect)
                val d = fragment.resources.displayMetrics.density
                // Leaves 88 dp above the view. At density 2.0 the offset is 176 px, so a view at
                // 500 px scrolls to 324 px.
                val offset = (88 * d).toInt()
                rect.top = rect.top - offset
                // A view nearer the top than the offset, such as 100 px against 176 px, would give
                // -76 and is clamped to 0.
                if (rect.top < 0) rect.top = 0
                nestedScrollView.smoothScrollTo(0, rect.top)
            }
            10 -> {
                val updater = target as ApkInstaller
                // When the updater's fragment has no context the branch does nothing, and the
                // dialog is not dismissed.
                if (updater.fragment.context != null) {
                    (payload as AlertDialog).dismiss()
                    // Below API 26 no install permission check is made, and the file installs
                    // straight away.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // If the app may not request package installs yet, the unknown-sources
                        // settings screen for this package is launched through permissionLauncher,
                        // and the method returns without installing.
                        if (!AppContext.context.packageManager.canRequestPackageInstalls()) {
                            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                                .setData(Uri.parse("package:" + AppContext.context.packageName))
                            updater.permissionLauncher.launch(intent)
                            return
                        }
                    }
                    // extra must be the APK File. It is cast only here, so the permission path
                    // never reads it.
                    ApkInstaller.install(extra as File)
                }
            }
            11 -> {
                // Tags 11 to 20 add no logic: they cast the slots and pass them, in target,
                // payload, extra order, to a static method of the target's class.
                val processor = target as DefaultSurfaceProcessor; val onInputSurfacesChanged = payload as Runnable; val onOutputSurfacesChanged = extra as Runnable
                DefaultSurfaceProcessor.m(processor, onInputSurfacesChanged, onOutputSurfacesChanged)
            }
            12 -> {
                val processor = target as InternalImageProcessor; val request = payload as ImageProcessor.Request; val completer = extra as CallbackToFutureAdapter.Completer<*>
                InternalImageProcessor.b(processor, request, completer)
            }
            13 -> {
                val node = target as SurfaceProcessorNode; val edge = payload as SurfaceEdge; val outputs = extra as Map.Entry<*, *>
                SurfaceProcessorNode.a(node, edge, outputs)
            }
            14 -> {
                val processor = target as DualSurfaceProcessor; val completer = payload as Runnable; val effectCompleter = extra as Runnable
                DualSurfaceProcessor.a(processor, completer, effectCompleter)
            }
            15 -> {
                val audioSource = target as AudioSource; val executor = payload as Executor; val reportedAudioSource = extra as AudioSource.AudioSourceCallback
                AudioSource.b(audioSource, executor, reportedAudioSource)
            }
            16 -> {
                val audioStream = target as BufferedAudioStream; val callback = payload as AudioStream.AudioStreamCallback; val e = extra as Executor
                BufferedAudioStream.e(audioStream, callback, e)
            }
            17 -> {
                // Tags 17 and 18 both pass the query string, but 17 passes its bind arguments as
                // an object array to s and 18 passes an SqlQuery to d.
                val step = target as QueryInterceptorDatabase; val query = payload as String; val bindArgs = extra as Array<Any?>
                QueryInterceptorDatabase.s(step, query, bindArgs)
            }
            18 -> {
                val step = target as QueryInterceptorDatabase; val query = payload as String; val bindArgs = extra as SqlQuery
                QueryInterceptorDatabase.d(step, query, bindArgs)
            }
            19 -> {
                val processor = target as Processor; val requestId = payload as WorkId; val onCompletedRunnable = extra as WorkerWrapper
                Processor.c(processor, requestId, onCompletedRunnable)
            }
            20 -> {
                val impl = target as WorkLauncherImpl; val workSpecId = payload as StartStopToken; val allOperations = extra as WorkerParameters.RuntimeExtras
                WorkLauncherImpl.a(impl, workSpecId, allOperations)
            }
            21 -> {
                // target is a holder array. The chat found by id is stored in slot 0, where any
                // code holding the same array can read it after run.
                val chats = target as Array<SalesIQChat?>; val chatId = payload as String; val response = extra as Hashtable<*, *>
                val chat = LiveChatUtil.getChat(chatId)
                chats[0] = chat
                // lastmsgtime is set from the session's server time before the sync, so the synced
                // object in slot 0 already carries it.
                chat.lastmsgtime = SessionState.serverTime()
                ConversationSync.syncConversation(chats[0])
                // The Hashtable response is passed through p_2.g before the conversation entry for
                // chatId is updated.
                SessionState.conversations.updateChat(chatId, p_2.g(response))
            }
            22 -> {
                val sdk = target as AFa1tSDK; val context = payload as Context; val intent = extra as Intent
                // Tags 22 to 26 forward the same way as tags 11 to 20, to static methods of the
                // target classes.
                AFa1tSDK.f(sdk, context, intent)
            }
            23 -> {
                val d = target as AFd1ySDK; val state = payload as Throwable; val result = extra as String
                AFd1ySDK.a(d, state, result)
            }
            24 -> {
                val q = target as AFj1uSDK; val appsFlyerHttpMethod = payload as AFi1dSDK; val backoff = extra as Runnable
                AFj1uSDK.c(q, appsFlyerHttpMethod, backoff)
            }
            25 -> {
                val reporter = target as G0_2; val pluginErrorDetails = payload as PluginErrorDetails; val type = extra as String
                G0_2.a(reporter, pluginErrorDetails, type)
            }
            26 -> {
                val adapterTarget = target as Z_2; val context = payload as Context; val config = extra as AppMetricaLibraryAdapterConfig
                Z_2.a(adapterTarget, context, config)
            }
            27 -> {
                val metrica = target as p1_2; val context = payload as Context; val config = extra as AppMetricaConfig
                // Unlike the other forwarding tags, 27 calls b on the target instance itself,
                // passing only payload and extra.
                metrica.b(context, config)
            }
            else -> {
                // Reached for every tag not listed above. It builds prechat rows for a
                // PrechatFormFragment, or starts loading the form when none is cached.
                val fragment = target as PrechatFormFragment
                val context = if (fragment.context != null) fragment.context else ContextProvider.getContext()
                // The context falls back to ContextProvider when the fragment has none. The
                // boolean resource read from it decides where a campaign row goes.
                val check = context!!.resources.getBoolean(2131034123)
                // payload may be null, which keeps the fragment's stored status. Otherwise the
                // status comes from fragment.s with the department's online flag, and a null
                // isOnline counts as offline.
                val department = payload as Channel.Department?
                val appStatus = if (department != null) {
                    fragment.s(department.isOnline == true)
                } else {
                    fragment.t
                }
                val messageText = extra as String?
                if (!FormUtils.hasForm(appStatus)) {
                    // The fragment's s flag picks Call over Chat.
                    val conversationType = if (fragment.s) ConversationType.Call else ConversationType.Chat
                    val viewModel = fragment.w
                    val callback = CallbackTask(fragment, department, messageText, 5)
                    Builders.launch(AppScope, block = FormLoader(viewModel, conversationType, appStatus, callback, null))
                } else {
                    // hasForm was true, but getForm may still return null, which takes the shorter
                    // path below that can only add a message row.
                    val preloadedForm = FormUtils.getForm(appStatus)
                    val messageList = ArrayList<Pair<PrechatFormFragment.a_2, Form.Message?>>()
                    val handler = fragment.v
                    if (preloadedForm != null) {
                        // hasProactiveSuggestions records that a suggestions message was handled.
                        // isOnlyProactiveForm turns false once any message reaches the end of the
                        // loop body, or once a message or consent row is added.
                        var hasProactiveSuggestions = false
                        var isOnlyProactiveForm = true
                        var campaignPair: Pair<PrechatFormFragment.a_2, Form.Message?>? = null
                        val messages = preloadedForm.messages
                        if (messages != null) {
                            for (message in messages) {
                                // Messages without an input card count only when they carry
                                // suggestions, and all others are skipped without changing either
                                // flag.
                                if (message.meta == null || message.meta!!.inputCard == null) {
                                    if (message.meta?.suggestions == null) {
                                        continue
                                    }
                                    // When q has a departmentName, the loop does not stop at a
                                    // match, so the last department whose name matches it,
                                    // ignoring case, ends up in p, and no department row is added.
                                    val departments = fragment.u(fragment.t(), fragment.q)
                                    if (fragment.q != null && fragment.q!!.departmentName != null) {
                                        for (index in 0 until departments.size) {
                                            val item = departments[index] as Channel.Department
                                            if (fragment.q!!.departmentName.equals(item.name, ignoreCase = true)) {
                                                fragment.p = item
                                            }
                                        }
                                        hasProactiveSuggestions = true
                                        continue
                                    }
                                    // Zero or one department needs no picker. One department is
                                    // stored in p directly, and only two or more add a Department
                                    // row.
                                    if (departments.size <= 1) {
                                        if (departments.size == 1) {
                                            fragment.p = departments[0] as Channel.Department
                                        }
                                        hasProactiveSuggestions = true
                                        continue
                                    }
                                    messageList.add(Pair(PrechatFormFragment.a_2.Department, message))
                                    hasProactiveSuggestions = true
                                } else {
                                    // Cards without a type are skipped. Name, email and phone
                                    // cards are stored on the fragment and listed, and any other
                                    // type except Campaign is skipped.
                                    val inputCardType = message.meta!!.inputCard!!.type ?: continue
                                    if (inputCardType == Form.Message.Meta.InputCard.a_2.VisitorName) {
                                        fragment.g = message
                                        messageList.add(Pair(PrechatFormFragment.a_2.Name, message))
                                    } else if (inputCardType == Form.Message.Meta.InputCard.a_2.VisitorEmail) {
                                        fragment.h = message
                                        messageList.add(Pair(PrechatFormFragment.a_2.Email, message))
                                    } else if (inputCardType == Form.Message.Meta.InputCard.a_2.VisitorPhone) {
                                        fragment.i = message
                                        messageList.add(Pair(PrechatFormFragment.a_2.Phone, message))
                                    } else {
                                        if (inputCardType != Form.Message.Meta.InputCard.a_2.Campaign) {
                                            continue
                                        }
                                        // The campaign card is always kept. With check true it is
                                        // listed in form order, otherwise it is appended after the
                                        // message row.
                                        campaignPair = Pair(PrechatFormFragment.a_2.Campaign, message)
                                        if (check) messageList.add(Pair(PrechatFormFragment.a_2.Campaign, message))
                                    }
                                }
                                isOnlyProactiveForm = false
                            }
                        }
                        val isChatAltered = fragment.s
                        // The message field is only asked for when no message exists or was supplied yet
                        var needsMessage = true
                        val chat = fragment.q
                        if (!isChatAltered && chat != null) {
                            // runBlocking on the IO dispatcher blocks the calling thread until
                            // LatestMessageLoader has read the conversation's latest message.
                            val latestMessage = Builders.runBlocking(IoDispatcher, LatestMessageLoader(chat.convID, null)) as Message?
                            if (latestMessage != null) {
                                needsMessage = false
                            }
                        } else if (isChatAltered || messageText != null) {
                            needsMessage = false
                        }
                        if (needsMessage) {
                            messageList.add(Pair(PrechatFormFragment.a_2.Message, null))
                            isOnlyProactiveForm = false
                        }
                        if (campaignPair != null && !check) {
                            messageList.add(campaignPair)
                        }
                        // A consent row is appended last whenever
                        // LiveChatUtil.requireChatGDPRConsent returns true.
                        if (LiveChatUtil.requireChatGDPRConsent()) {
                            messageList.add(Pair(PrechatFormFragment.a_2.ChatConsent, null))
                            isOnlyProactiveForm = false
                        }
                        // If no suggestions message set a department, the first one from
                        // fragment.u becomes p. An empty list leaves p unchanged.
                        if (!hasProactiveSuggestions) {
                            val currentChat = fragment.q
                            val departments2 = fragment.u(fragment.t(), currentChat)
                            if (departments2.isNotEmpty()) {
                                fragment.p = departments2[0] as Channel.Department
                            }
                        }
                        // When only suggestions messages were handled and no other row was added,
                        // the fragment's w() is called, and the list is still posted below.
                        if (isOnlyProactiveForm) {
                            fragment.w()
                        }
                    } else {
                        val isChatAltered = fragment.s
                        val chat = fragment.q
                        // This mirrors the needsMessage rule above with the result inverted. For
                        // example, s true always counts as having a message, so no Message row is
                        // added.
                        val hasMessage = if (!isChatAltered && chat != null) {
                            Builders.runBlocking(IoDispatcher, LatestMessageLoader(chat.convID, null)) as Message? != null
                        } else if (!isChatAltered && messageText == null) {
                            false
                        } else {
                            true
                        }
                        if (!hasMessage) {
                            messageList.add(Pair(PrechatFormFragment.a_2.Message, null))
                        }
                        // If hasForm still holds and a message exists, tag 6 FragmentRunnable is
                        // posted on the same handler ahead of the list task.
                        if (hasMessage && FormUtils.hasForm(appStatus)) {
                            handler.post(FragmentRunnable(6, fragment))
                        }
                    }

                    // Both paths end here. The close view gets a tag 29 ClickHandler, and a tag 5
                    // PostedTask is posted with messageList, whose rows stay in the order they
                    // were added.
                    val widgetClose = fragment.c
                    widgetClose.setOnClickListener(ClickHandler(29, fragment))
                    handler.post(PostedTask(5, fragment, messageList))
                }
            }
        }
    }
}
