/*
 * Bundles many unrelated callback, factory and transport roles into one class. The integer type
 * picks a behaviour and target holds the object that behaviour acts on. Most methods cast target
 * to the class they expect and forward to it. VPN command-client events go to a
 * CommandClientService's clientHandler, and connection and status events update an
 * OverviewFragment's text views on the main thread. Network results refresh a
 * PointConvertNativeFragment. Other methods run database cleanup, reflective object construction
 * or a gzip JSON POST. Only type and target are kept, so each type must be paired with a target of
 * the matching class, or the casts throw ClassCastException.
 */
package app.platform

import app.callbacks.DispatchFunction
import app.callbacks.MiscClickListener
import app.network.probe.PriorityComparator
import app.network.probe.SortingComparator
import app.util.ProxyStateValidator
import app.crash.CommandClientService
import app.crash.ServiceCallbacks
import app.ui.SendCodeTimer
import app.person.actions.showMessage
import unnamed.MessageType

import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.solredex.pk.R
import com.solredex.pk.ui.dashboard.OverviewFragment
import com.solredex.pk.ui.system.BindEmailFragment
import com.solredex.pk.ui.system.PointConvertNativeFragment
import com.solredex.pk.ui.system.RegisterFragment
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.HttpBaseInterceptor
import com.zoho.livechat.android.listeners.RegisterListener
import com.zoho.livechat.android.modules.common.ui.models.SalesIQUser
import com.zoho.livechat.android.modules.knowledgebase.ui.listeners.OpenResourceListener
import com.zoho.livechat.android.ui.adapters.viewholder.MessagesResourceSharingViewHolder
import com.zoho.livechat.android.ui.fragments.WidgetTimeSlotDialogFragement
import com.zoho.livechat.android.utils.LiveChatUtil

import io.nekohasekai.libbox.CommandClientHandler
import io.nekohasekai.libbox.ConnectionEvents
import io.nekohasekai.libbox.ConnectionOwner
import io.nekohasekai.libbox.InterfaceUpdateListener
import io.nekohasekai.libbox.LocalDNSTransport
import io.nekohasekai.libbox.LogEntry
import io.nekohasekai.libbox.LogIterator
import io.nekohasekai.libbox.NetworkInterfaceIterator
import io.nekohasekai.libbox.Notification
import io.nekohasekai.libbox.OutboundGroup
import io.nekohasekai.libbox.OutboundGroupIterator
import io.nekohasekai.libbox.PlatformInterface
import io.nekohasekai.libbox.StatusMessage
import io.nekohasekai.libbox.StringIterator
import io.nekohasekai.libbox.TunOptions
import io.nekohasekai.libbox.WIFIState

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.format.Formatter
import android.util.Log
import android.view.View

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.Collections
import java.util.HashMap
import java.util.Optional
import java.util.WeakHashMap
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import okhttp3.ResponseBody

/**
 * Methods that switch on type act only on the codes they list. Codes they do not list fall to the
 * else branch where there is one, or do nothing where there is none. Methods that never read type
 * rely on the target's class alone.
 */
class PlatformAdapter(
    val type: Int,
    val target: Any?,
) : OpenResourceListener, L0.b<Any?>, G0.b<Any>, L5.g_2, ServiceCallbacks,
    RegisterListener, N6.m_2<ResponseBody, Any?>, N6.g_2<Any?>, CommandClientHandler,
    V0.B_2, V0.m_2, ObjectConstructor<Any?> {

    /**
     * Fixes the type code at 20 and stores source as the target; options is not kept.
     */
    constructor(source: V0.l_2, options: V0.i_2) : this(20, source)

    /**
     * Code 16 with a set backed by a WeakHashMap, so its elements are held weakly and drop out
     * once nothing else references them.
     */
    constructor() : this(16, Collections.newSetFromMap(WeakHashMap<Any, Boolean>()))

    /**
     * Code 26 with a read-only snapshot: builder.a is copied into a new HashMap before wrapping,
     * so later changes to the builder's map are not seen through target.
     */
    constructor(builder: l2.c_2) : this(26, Collections.unmodifiableMap(HashMap(builder.a)))

    /**
     * Code 23, with a target built from the context and the argument 3.
     */
    constructor(context: Context) : this(23, E0.c_2(context, 3))

    private fun noOp() {}

    private fun handleFailure(code: Int, message: String?) {}

    private fun noOpCallback() {}

    override fun a(result: T0.b, api: U0.e, z: Boolean) {}

    override fun b(bundle: Bundle?) {}

    /**
     * Failure callback for code 11. It hides the loading indicator and shows the throwable's
     * message, or the fixed fallback warning when the message is null. When the fragment's binding
     * is null, nothing is touched.
     */
    override fun c(call: N6.d<Any?>, throwable: Throwable) {
        when(type) {
            11 ->
            {
                val context = target as PointConvertNativeFragment
                val binding = context.binding
                if (binding == null) {
                    return
                }
                binding.convertLoading.visibility = View.GONE
                context.showWarning(
                    throwable.message ?: "兑换项加载失败，请稍后重试"
                )
            }
        }
    }

    /**
     * Code 7 ignores the request; every other code forwards it, so those targets must be a
     * CommandClientService.
     */
    override fun clearLogs() =
        when (type) {
            7 ->{}

            else ->  (target as CommandClientService).clientHandler.clearLogs()
        }


    /**
     * Ignores type, so the target must always be a CommandClientService when this is called.
     */
    override fun connected() = (target as CommandClientService).clientHandler.onConnected()

    /**
     * The binding is checked before launching the coroutine. Running the coroutine on
     * Dispatchers.Main keeps the view writes on the UI thread, whatever thread delivers the
     * status. Both byte counts are turned into human-readable sizes by Formatter.
     */
    override fun updateStatus(status: StatusMessage) {
        val context = target as OverviewFragment
        val binding = context.binding ?: return
        context.lifecycleScope.launch(Dispatchers.Main) {
            val uplink = Formatter.formatFileSize(binding.root.context, status.uplink)
            val memoryLimit = Formatter.formatFileSize(binding.root.context, status.memory)
            binding.connectionsValue.text = memoryLimit
            binding.uploadRateValue.text = uplink
        }
    }

    /**
     * The disconnect reason s is dropped; only the handler's onDisconnected is called.
     */
    override fun disconnected(s: String?) = (target as CommandClientService).clientHandler.onDisconnected()

    /**
     * Delegates conversion to the target converter and wraps the result, so a null result comes
     * back as Optional.empty() rather than null.
     */
    override fun e(o: ResponseBody): Any? =
        Optional.ofNullable((target as N6.m_2<ResponseBody, *>).e(o))

    /**
     * Code 3 prunes old events and returns the deleted-row count. Every other code schedules
     * uploads for pending contexts and returns null.
     */
    override fun execute(): Any? {
        when (type) {
            3 -> {
                val store = target as K0.i_2
                // The cutoff is store.b.b() minus store.d.d and is compared with timestamp_ms. For
                // example, 1,000,000 minus 200,000 deletes the rows stamped below 800,000.
                val threshold = store.b.b() - store.d.d
                val database = store.a()
                // setTransactionSuccessful is reached only when the delete returns. If it throws,
                // endTransaction in the finally block ends the transaction without marking it
                // successful.
                database.beginTransaction()
                val deleted = try {
                    val count = database.delete(
                        "events",
                        "timestamp_ms < ?",
                        arrayOf(threshold.toString())
                    )
                    database.setTransactionSuccessful()
                    count
                } finally {
                    database.endTransaction()
                }
                return deleted
            }

            else -> {
                // The join yields one row per event, so DISTINCT is needed to get each transport
                // context once, however many events it has.
                val uploader = target as J0.k
                val database = (uploader.b as K0.i_2).a()
                database.beginTransaction()
                // Transport contexts that still have at least one pending event
                val contexts = try {
                    val result = K0.i_2.r(
                        database.rawQuery(
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            arrayOf<String>()
                        ),
                        K0.f.c
                    ) as List<E0.i_2>
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                // Schedule an upload attempt for each of them
                for (context in contexts) {
                    // Scheduling runs after the read transaction has ended, so it does not hold
                    // the database transaction open.
                    uploader.c.a(context, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Rebuilds apiClient.k from the client's fields and calls l() on it while lock a is held. It
     * then calls signalAll on b before unlocking, so threads waiting on b resume only after k has
     * been replaced.
     */
    override fun f() {
        val apiClient = target as V0.D_2
        apiClient.a.lock()
        try {
            apiClient.k = V0.x(apiClient, apiClient.h, apiClient.i, apiClient.d, apiClient.j, apiClient.a, apiClient.c)
            apiClient.k.l()
            apiClient.b.signalAll()
        } finally {
            apiClient.a.unlock()
        }
    }

    /**
     * The target is a MiscClickListener whose own target is the dialog fragment. The map is stored
     * on the fragment first. The label then joins the "gmt" and "name" entries with one space,
     * after each passes through LiveChatUtil.getString.
     */
    override fun g(h: Map<String, String>) {
        val fragment = (target as MiscClickListener).target as WidgetTimeSlotDialogFragement
        fragment.h = h
        val info = LiveChatUtil.getString(h["gmt"]) + " " + LiveChatUtil.getString(h["name"])
        fragment.e_2.text = info
    }

    /**
     * Builds a new K0.i_2 on every call. Only the last argument comes from target, whose value is
     * cast to K0.l_2.
     */
    override fun get(): Any =
        K0.i_2(n2.a_2(4), n1.u_2(4), K0.a_2.f, (target as F0.e).get() as K0.l_2)

    override fun initClashModes(s: String?, list: ArrayList<String>) =
        ProxyStateValidator.initClashModes(s, list)

    override fun i(i: Int) {}

    /**
     * Drains modeList into a list, which consumes the iterator. It then passes currentMode and the
     * collected modes to the handler.
     */
    override fun initializeRendaLin(modeList: StringIterator, currentMode: String) =
        with((target as CommandClientService).clientHandler) {
            initClashModes(
                currentMode,
                ArrayList<String>().apply { while (modeList.hasNext()) add(modeList.next()) },
            )
        }

    /**
     * Clears both text fields to empty strings, in contrast to onConnected, which shows a
     * formatted zero.
     */
    override fun onDisconnected() {
        val context = target as OverviewFragment
        val binding = context.binding ?: return
        context.lifecycleScope.launch(Dispatchers.Main) {
            binding.connectionsValue.text = ""
            binding.uploadRateValue.text = ""
        }
    }

    /**
     * requireContext is read inside the coroutine, so it throws IllegalStateException if the
     * fragment is detached by the time the block runs.
     */
    override fun onConnected() {
        val context = target as OverviewFragment
        val binding = context.binding ?: return
        context.lifecycleScope.launch(Dispatchers.Main) {
            val zero = Formatter.formatFileSize(context.requireContext(), 0L)
            binding.connectionsValue.text = zero
            binding.uploadRateValue.text = zero
        }
    }

    /**
     * Calls h() on every value of apiClient.f. It then replaces m.p with an immutable empty set.
     */
    override fun l() {
        val apiClient = target as V0.D_2
        for (connection in apiClient.f.values as Collection<U0.c_2>) {
            connection.h()
        }
        apiClient.m.p = Collections.emptySet()
    }

    override fun updateGroups(list: ArrayList<OutboundGroup>) =
        ProxyStateValidator.updateGroups(list)

    /**
     * Rejects every call with IllegalStateException; the argument is never used.
     */
    override fun n(call: l1.a_2): l1.a_2 =
        throw IllegalStateException("GoogleApiClient is not connected yet.")

    override fun o(): Boolean = true

    /**
     * Only code 2 reacts. It resolves the charge_failed string through the view holder's context
     * and passes it to M5.P_2.l with 0. Other codes ignore the failure.
     */
    override fun onFailure(i: Int, s: String?) {
        when(type) {
            2 -> {
                val text = (target as MessagesResourceSharingViewHolder).itemView.context
                    .getString(R.string.charge_failed)
                M5.P_2.l(0, text)
            }
        }
    }

    /**
     * Code 2 does nothing; every other code treats target as a SalesIQUser.
     */
    override fun onSuccess() {
        when(type) {
            2 -> {}
            else  -> with(target as SalesIQUser) {
                uniqueVisitorId

                S3.M_2.a(O3.n_2())

                LiveChatUtil.log("MobilistenEncryptedSharedPreferences- re-registering visitor success")
                // Because contains() is checked first, getBoolean's default of true only matters
                // when the key is present. A missing key or a stored false both take the else
                // branch and remove the acknowledgement key.
                if (
                    E3.b.d().contains("are_new_encrypted_keys_present_in_default_preferences") &&
                    E3.b.d().getBoolean(
                        "are_new_encrypted_keys_present_in_default_preferences",
                        true
                    )
                ) {
                    B4.u_2.i(
                        i4.a_2.IsEncryptedSharedPreferenceFailureAcknowledged,
                        true
                    ).i(true)
                } else {
                    E3.b.d().edit().remove("is_encrypted_shared_preference_failure_acknowledged")
                        .commit()
                }
            }
        }
    }

    /**
     * Success callback for code 11, checked in order. A non-successful HTTP status or a missing
     * body shows the fallback warning. A body code other than 200 shows body.msg, or the fallback
     * when msg is null or blank (for example "  "). Otherwise the list is replaced.
     */
    override fun p(call: N6.d<Any?>, response: N6.S<Any?>) {
        when(type) {
            11 ->
            {
                val context = target as PointConvertNativeFragment
                val binding = context.binding ?: return
                binding.convertLoading.visibility = View.GONE
                val body = response.b as BaseResponse?
                if (!response.a.isSuccessful || body == null) {
                    context.showWarning("兑换项加载失败，请稍后重试")
                    return
                }
                if (body.code != 200) {
                    context.showWarning((body.msg ?: "").ifBlank { "兑换项加载失败，请稍后重试" })
                    return
                }
                val items = context.convertItems
                items.clear()
                // A null data field becomes an empty list, which then makes the empty-state text
                // visible.
                items.addAll(body.data as List<Nothing>? ?: emptyList())
                val adapter = context.convertAdapter
                adapter.notifyDataSetChanged()
                // The adapter's counters are copied from the fragment before the second refresh,
                // so rows are redrawn with the current convert count and last convert id.
                adapter.convertCount = context.convertCount
                adapter.lastConvertId = context.lastConvertId
                adapter.notifyDataSetChanged()
                context.binding!!.convertEmptyText.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun appendLogs(list: ArrayList<String>) =
        ProxyStateValidator.appendLogs(list)

    /**
     * Code 27 allocates the class without running any constructor, so fields keep JVM defaults.
     * Every other code calls the stored no-arg Constructor.
     */
    override fun construct(): Any?  =
        when(type) {
            27 -> {
                val clazz = target as Class<*>
                try {
                    UnsafeAllocator.INSTANCE.newInstance(clazz)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of $clazz." +
                                " Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args" +
                                " constructor may fix this problem.",
                        e
                    )
                }
            }

            else -> {
                val constructor = target as Constructor<*>
                try {
                    constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException("Failed to invoke constructor '${g2.c_2.b(constructor)}' with no args", e)
                } catch (e: InvocationTargetException) {
                    // The InvocationTargetException is unwrapped, so the exception thrown inside
                    // the constructor itself becomes the cause.
                    throw RuntimeException("Failed to invoke constructor '${g2.c_2.b(constructor)}' with no args", e.cause)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }
        }

    /**
     * Writes target into a parcel from service.i() and sends transaction code 1 with flag 1, which
     * is IBinder.FLAG_ONEWAY, so no reply parcel is passed. The parcel is recycled even if
     * transact throws. completion.b(null) runs only after a transact call that did not throw.
     */
    override fun s(o: Any?, o2: Any?) {
        val client = o as Y0.d
        val completion = o2 as y1.f
        val service = client.s() as Y0.a_2
        val parcel = service.i()
        j1.b.c(parcel, target as W0.l_2)
        try {
            service.b.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        completion.b(null)
    }

    override fun setDefaultLogLevel(i: Int) {
        val handler = (target as CommandClientService).clientHandler
    }

    /**
     * POSTs the gzip-compressed JSON payload to c.b_2 and returns a C0.c_2 of status code,
     * redirect URL and a long read from the response. Connect and unknown-host failures map to
     * 500, and encoding or other IO failures map to 400.
     */
    @Throws(IOException::class)
    fun sendRequest(c: G2.c_2): C0.c_2 {
        val context = target as C0.d
        val url = c.b_2 as URL
        o1.b0_2.a(
            "CctTransportBackend", "Making request to: %s",
            url
        )

        val connection =
            url
                .openConnection() as HttpURLConnection
        // 30,000 ms is a 30-second connect timeout; the read timeout comes from context.g.
        connection.connectTimeout = 30_000
        connection.readTimeout = context.g
        connection.doOutput = true
        // Redirects are not followed here; 301, 302 and 307 are returned to the caller with the
        // Location URL instead.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty(
            "User-Agent",
            "datatransport/2.3.3 android/"
        )
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = c.d_2 as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }

        try {
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipOutputStream ->
                    val payload = c.c as D0.i_2
                    val writer = BufferedWriter(OutputStreamWriter(gzipOutputStream))
                    val config = context.a.target as b2.d
                    val encoder = b2.e(writer, config.a, config.b_2, config.c, config.d)
                    encoder.e(payload)
                    encoder.g()
                    // Flushing pushes the buffered text into the gzip stream before the use blocks
                    // close it, and closing finishes the compressed body.
                    encoder.b.flush()
                }
            }
        } catch (e: ConnectException) {
            Log.e("TransportRuntime.CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return C0.c_2(500, null, 0L)
        } catch (e: UnknownHostException) {
            Log.e("TransportRuntime.CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return C0.c_2(500, null, 0L)
        } catch (e: Z1.b) {
            Log.e("TransportRuntime.CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return C0.c_2(400, null, 0L)
        } catch (e: IOException) {
            Log.e("TransportRuntime.CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return C0.c_2(400, null, 0L)
        }

        val responseCode = connection.responseCode
        Log.i("TransportRuntime.CctTransportBackend", "Status Code: $responseCode")

        Log.i(
            "TransportRuntime.CctTransportBackend",
            "Content-Type: " + connection.getHeaderField("Content-Type")
        )

        Log.i(
            "TransportRuntime.CctTransportBackend",
            "Content-Encoding: " + connection.getHeaderField("Content-Encoding")
        )

        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            val location = connection.getHeaderField("Location")
            return C0.c_2(responseCode, URL(location), 0L)
        }

        // Any other non-200 status returns with no URL and 0.
        if (responseCode != 200) {
            return C0.c_2(responseCode, null, 0L)
        }

        // A 200 body is decompressed only when the response declares gzip encoding. It is then
        // parsed by D0.n_2.a, and that result's a field becomes the third value.
        connection.inputStream.use { inputStream ->
            val inputStream2: InputStream =
                if ("gzip" == connection.getHeaderField("Content-Encoding")) GZIPInputStream(
                    inputStream
                ) else inputStream
            inputStream2.use { stream ->
                return C0.c_2(
                    responseCode,
                    null,
                    D0.n_2.a(BufferedReader(InputStreamReader(stream)))
                        .a
                )
            }
        }
    }

    /**
     * Code 7 goes to the static ProxyStateValidator; other codes forward to the handler, and a
     * null s throws NullPointerException there.
     */
    override fun updateRendaLin(s: String?) =
        when(type) {
            7 -> ProxyStateValidator.updateRendaLin(s)
            else ->
                with((target as CommandClientService).clientHandler) {
                    updateRendaLin(s!!)
                }
        }

    /**
     * Returns false when d is null, otherwise whatever d.c() reports.
     */
    fun isConnected(): Boolean {
        val context = target as V0.A_2
        return context.d?.c() ?: false
    }

    /**
     * Code 7 ignores the events; other codes forward them only when they are non-null.
     */
    override fun writeConnectionEvents(events: ConnectionEvents?) {
        when(type) {
            7 -> {}
            else ->  events?.let((target as CommandClientService).clientHandler::writeConnectionEvents)
        }
    }

    /**
     * A null iterator is ignored. Otherwise every group is drained into a list before it is handed
     * to the handler.
     */
    override fun writeGroups(iterator: OutboundGroupIterator?) {
        if (iterator == null) {
            return
        }
        val groups = ArrayList<OutboundGroup>().apply {
            while (iterator.hasNext()) {
                add(iterator.next())
            }
        }
        (target as CommandClientService).clientHandler.updateGroups(groups)
    }

    /**
     * Drains every LogEntry but forwards only each entry's message text.
     */
    override fun writeLogs(iterator: LogIterator?) {
        if (iterator == null) {
            return
        }
        with((target as CommandClientService).clientHandler) {
            appendLogs(
                ArrayList<LogEntry>().apply {
                    while (iterator.hasNext()) {
                        add(iterator.next())
                    }
                }.mapTo(ArrayList()) { it.message }
            )
        }
    }

    override fun writeStatus(message: StatusMessage) =
        (target as CommandClientService).clientHandler.updateStatus(message)

    companion object {
        // Refuses to build without an access object and throws NullPointerException when o is
        // null. o is not used further; the result has code 21 and a target parsed from bs.
        @JvmStatic
        fun fromBytes(bs: ByteArray, o: I1.o_2?) =
            if (o == null) throw NullPointerException("SecretKeyAccess required") else PlatformAdapter(
                21,
                W1.a_2.a(bs)
            )

    }


}
