/*
 * Handles the reply to a connect request made from a ConnectFragment. A 200 reply carries a config
 * string. The stored mode is written into it as the default clash mode, the result is saved and a
 * default node is chosen. The fragment then connects with the group held in groupRef, and the
 * activity starts the service. Code 831 opens a forced-upgrade dialog, and codes 800 to 802 show
 * membership or daily-free dialogs depending on whether the current user is paid. Both callbacks
 * stop at once if the fragment has lost its binding; otherwise the start button is enabled again.
 */
package app.connect

import android.content.Context
import android.util.Log
import androidx.navigation.fragment.findNavController
import app.crash.UserPrefs
import network.ApiCall
import network.ApiCallback
import network.ApiResponse
import app.util.AppContextHolder
import app.util.AutoSelectUtils
import app.util.JsonUtils
import unnamed.MessageType
import unnamed.ToastHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.solredex.pk.entity.User
import com.solredex.pk.ui.connect.ConnectFragment
import com.solredex.pk.utils.http.ApiService
import com.solredex.pk.utils.http.BaseResponse
import com.solredex.pk.utils.http.HttpBaseInterceptor
import com.solredex.pk.utils.http.HttpUtils
import kotlin.jvm.internal.Ref

/**
 * groupRef is read only on a 200 reply, so the group used is whatever it holds when the response
 * arrives.
 */
internal class ConnectCallback(
    private val fragment: ConnectFragment,
    private val groupRef: Ref.ObjectRef<User.Group?>
) : ApiCallback<BaseResponse<String>> {
    override fun onFailure(call: ApiCall<BaseResponse<String>>, t: Throwable) {
        val binding = fragment.binding ?: return
        binding.startButton.isEnabled = true
        fragment.showDisconnected()
        // An ApiException navigates to a fixed destination, and any exception thrown by navigate
        // is dropped by runCatching; every other failure only shows a network-error toast.
        if (t is HttpBaseInterceptor.ApiException) {
            runCatching {
                fragment.findNavController().navigate(2131296323)
            }
        } else {
            ToastHelper.show(
                AppContextHolder.context,
                fragment.getString(com.solredex.pk.R.string.network_error_try_again),
                MessageType.ERROR
            )
        }
    }

    override fun onResponse(call: ApiCall<BaseResponse<String>>, response: ApiResponse<BaseResponse<String>>) {
        val binding = fragment.binding ?: return
        val activity = fragment.getAliveActivity() ?: return
        binding.startButton.isEnabled = true
        // A non-2xx HTTP status shows the disconnected state, but a 2xx reply with a null body
        // returns without changing it.
        if (!response.raw().isSuccessful) {
            fragment.showDisconnected()
            return
        }
        val body = response.body() ?: return
        val code = body.code
        // Codes other than 200, 831 and 800 to 802 change nothing beyond the re-enabled button.
        when (code) {
            200 -> {
                val config = body.data as String? ?: return
                val ctx = AppContextHolder.context
                val sPref = ctx.getSharedPreferences("TVPrefs", Context.MODE_MULTI_PROCESS)
                val rawMode = sPref.getString("mode", null)
                // Only "global" survives, after trimming and lowercasing; " Global " gives
                // "global", while null or "Rule" gives "rule".
                val modeValue = rawMode?.trim()?.lowercase().let {
                    if (it == "global") "global" else "rule"
                }
                // Missing experimental or clash_api objects are created, and a non-object value
                // under either key is replaced. If parsing fails, the warning is logged and the
                // unmodified config is saved instead.
                val withDefaultMode = runCatching {
                    val root = JsonUtils.parse(config).asJsonObject
                    val exp = root.get("experimental") as? JsonObject ?: JsonObject().also { root.add("experimental", it) }
                    val clashApi = exp.get("clash_api") as? JsonObject ?: JsonObject().also { exp.add("clash_api", it) }
                    clashApi.addProperty("default_mode", modeValue)
                    Gson().toJson(root)
                }.onFailure { Log.w("ConnectFragment", "apply default clash mode failed", it) }.getOrNull() ?: config

                UserPrefs.saveConfig(withDefaultMode)
                // The group connected here runs, not a profile picked earlier on the dashboard.
                profile.store.Defaults.selectedProfile = -1L
                // A saved default node wins and is put on the fragment; otherwise the auto-picked
                // node is only saved, not assigned to selectedNode.
                val savedNode = UserPrefs.getMainPrefs().getString("Groups_def_node", null)
                if (!savedNode.isNullOrBlank()) {
                    fragment.selectedNode = savedNode
                } else {
                    // Falls back to the first plain outbound listed by the first selector.
                    val autoNode = if (withDefaultMode.isNotBlank()) runCatching {
                        val root = JsonUtils.parse(withDefaultMode).asJsonObject
                        val outbounds = root.getAsJsonArray("outbounds")
                        if (outbounds != null) {
                            val byTag = mutableMapOf<String, String>()
                            val selectors = mutableListOf<JsonObject>()
                            outbounds.forEach { ob ->
                                val o = (ob as? JsonObject) ?: return@forEach
                                val tag = o.get("tag")?.asString ?: return@forEach
                                val type = o.get("type")?.asString ?: ""
                                byTag[tag] = type
                                if (type.equals("selector", true)) selectors += o
                            }
                            val sel = selectors.firstOrNull()
                            val firstChild = sel?.getAsJsonArray("outbounds")
                                ?.firstOrNull { it is JsonPrimitive }
                                ?.let { (it as JsonPrimitive).asString }
                            if (firstChild != null) {
                                val t = byTag[firstChild]
                                // A tag missing from byTag leaves t null; the nullable equals then
                                // matches neither type, so such a tag is kept unless it is an
                                // auto-node label.
                                if (t.equals("selector", true) || t.equals("urltest", true)) null
                                else firstChild.takeIf { !AutoSelectUtils.isAutoNodeLabel(it) }
                            } else null
                        } else null
                    }.getOrNull() else null
                    // Null is saved when no usable node is found or the config cannot be parsed.
                    UserPrefs.saveDefaultGroupNode(autoNode)
                }
                fragment.connectWithGroup(groupRef.element)
                activity.requestStartService()
            }
            831 -> {
                fragment.showDisconnected()
                val ctx = fragment.context ?: return
                MaterialAlertDialogBuilder(ctx)
                    .setTitle(com.solredex.pk.R.string.forced_upgrade_title)
                    .setMessage(com.solredex.pk.R.string.forced_upgrade_msg)
                    .setPositiveButton(com.solredex.pk.R.string.upgrade_button, ForcedUpgradeClickListener(this, fragment))
                    .setNegativeButton(com.solredex.pk.R.string.cancel, null)
                    .show()
            }
            // "1" must match exactly, while "true" and "paid" match in any case; with no current
            // user the dialogs are skipped.
            800, 801, 802 -> {
                fragment.showDisconnected()
                val u = UserPrefs.getCurrentUser() ?: return
                val isPaid = u.isPay?.trim().orEmpty()
                if (isPaid == "1" || isPaid.equals("true", true) || isPaid.equals("paid", true)) {
                    fragment.showMembershipExpiredDialog()
                } else {
                    when (code) {
                        801 -> fragment.showDailyFreeAvailableDialog()
                        802 -> fragment.showDailyFreeExpiredDialog()
                        else -> {
                            // Any earlier daily-free request kept on the fragment is cancelled
                            // before the new one is stored and enqueued, with ConnectCallbacks
                            // handling it as kind 2.
                            val call = fragment.dailyFreeCall
                            call?.cancel()
                            val newCall = HttpUtils.createService(ApiService::class.java).getDailyFreeStatus()
                            fragment.dailyFreeCall = newCall
                            newCall.enqueue(ConnectCallbacks(fragment, kind = 2))
                        }
                    }
                }
            }
        }
    }
}
