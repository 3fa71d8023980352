/*
 * Runs one of several unrelated callbacks chosen by the integer selector, using the call argument
 * and the two values captured at construction. Each branch casts those three values to the types
 * it expects, so a lambda built with mismatched values throws ClassCastException when invoked. The
 * ServiceStatus branches update fragment views and start that fragment's updaters. The DAO
 * branches pass the coroutine continuation through and return the DAO call's result. Any selector
 * without its own branch, including 6, goes to the last branch.
 */
package callbacks

import C6.e
import app.threading.d
import app.connect.NodeSection
import app.connect.NodeUiState
import app.service.ServiceStatus
import constant.AlertType
import app.report.ErrorReporter
import app.messages.dao.MessageDaoImpl
import app.util.ColorHelper
import com.solredex.pk.R
import com.solredex.pk.ui.MainActivity
import com.solredex.pk.ui.connect.LogFragment
import com.solredex.pk.ui.dashboard.OverviewFragment
import com.solredex.pk.ui.main.DashboardFragment
import com.solredex.pk.databinding.FragmentDashboardBinding
import com.solredex.pk.databinding.FragmentDashboardOverviewBinding
import com.solredex.pk.databinding.FragmentLogBinding
import com.zoho.livechat.android.modules.conversations.ui.fragments.PrechatFormFragment
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Shared single-argument callback: [selector] picks the body, [target] and [value] are the captured values.
 */
class ActionLambda(val selector: Int, val target: Any?, val value: Any?) : kotlin.jvm.functions.Function1<Any?, Any?> {
 @OptIn(DelicateCoroutinesApi::class)
 override fun invoke(args: Any?): Any? {
  when (selector) {
   0 -> {
    (target as e).e(null)
    return Unit
   }
   1 -> {
    val sink = args as ErrorReporter
    val type = target as AlertType
    val msg = value as String
    // The error type is reported by its ordinal, so reordering AlertType's constants changes the
    // reported codes.
    sink.report(type.ordinal, msg)
    return Unit
   }
   // Marks the chosen value as selected in every section with the same selector tag
   2 -> {
    val nodeUi = args as NodeUiState
    val node = target as NodeSection
    // A null captured value becomes the empty string, so matching sections then hold selected = ""
    // rather than null.
    val selectTarget = value as String? ?: ""
    val newSectionsByTag = nodeUi.sectionsByTag.mapValues { (_, section) ->
     if (section.selectorTag == node.selectorTag) section.copy(selected = selectTarget, selectedLabel = null) else section
    }
    val primaryIn = nodeUi.primary
    // A null primary stays null. A primary with the node's tag is copied with the new selection.
    // Any other primary is replaced by the entry for its own tag in the rebuilt map, which is null
    // if that map has no such tag. Example: primary tag "a" and node tag "b" gives
    // newSectionsByTag["a"].
    val primaryOut = if (primaryIn == null) null else {
     if (primaryIn.selectorTag == node.selectorTag) primaryIn.copy(selected = selectTarget, selectedLabel = null) else newSectionsByTag[primaryIn.selectorTag]
    }
    return NodeUiState(primaryOut, newSectionsByTag)
   }
   3 -> {
    val status = args as ServiceStatus?
    val binding = target as FragmentLogBinding
    val fragment = value as LogFragment
    // A null status matches no case and changes nothing.
    when (status) {
     ServiceStatus.Stopped -> binding.statusText.setText(R.string.Connect_Status_Text)
     ServiceStatus.Starting -> binding.statusText.setText(R.string.statusText_Starting)
     ServiceStatus.Started -> {
      // The log updater is started only on Started, before the status text is set.
      fragment.logUpdater.start()
      binding.statusText.setText(R.string.statusText_Started)
     }
     ServiceStatus.Stopping -> binding.statusText.setText(R.string.statusText_Stopping)
     else -> Unit
    }
    return Unit
   }
   4 -> {
    val status = args as ServiceStatus?
    val binding = target as FragmentDashboardOverviewBinding
    val fragment = value as OverviewFragment
    // For example, Stopping or a null status hides the container.
    binding.statusContainer.visibility = if (status == ServiceStatus.Starting || status == ServiceStatus.Started) View.VISIBLE else View.GONE
    when (status) {
     ServiceStatus.Starting -> {
      binding.rendaLinCard.visibility = View.GONE
      binding.systemProxyCard.visibility = View.GONE
     }
     ServiceStatus.Started -> {
      fragment.statusUpdater.start()
      fragment.detailUpdater.start()
      // Loading runs only while overviewBinding is non-null, on the IO dispatcher, inside the
      // fragment's lifecycleScope, so it is cancelled when that lifecycle is destroyed.
      fragment.overviewBinding?.let { host ->
       fragment.lifecycleScope.launch(Dispatchers.IO) {
        fragment.loadOverview(host)
       }
      }
     }
     else -> Unit
    }
    return Unit
   }
   5 -> {
    val status = args as ServiceStatus?
    val fragment = target as DashboardFragment
    val binding = value as FragmentDashboardBinding
    when (status) {
     ServiceStatus.Stopped -> {
      fragment.activity as MainActivity?
      binding.fab.setImageResource(R.drawable.ic_stat_name)
      binding.fab.show()
      binding.fab.isEnabled = true
     }
     // The fab is hidden while the service is Starting or Stopping. It is shown again on Stopped
     // with ic_stat_name, or on Started with ic_log.
     ServiceStatus.Starting -> binding.fab.hide()
     ServiceStatus.Started -> {
      // GlobalScope is not bound to the fragment, so onServiceStarted still runs after the
      // fragment is destroyed.
      GlobalScope.launch(Dispatchers.IO) {
       fragment.onServiceStarted()
      }
      fragment.activity as MainActivity?
      binding.fab.setImageResource(R.drawable.ic_log)
      binding.fab.show()
      binding.fab.isEnabled = true
     }
     ServiceStatus.Stopping -> {
      fragment.activity as MainActivity?
      binding.fab.hide()
     }
     else -> Unit
    }
    return Unit
   }
   7 -> {
    val cont = args as Continuation<*>
    val dao = target as MessageDaoImpl
    val key = value as String
    // The literal "trigger_temp_chid" is passed as the second argument for the given key.
    return dao.updateChatId(key, "trigger_temp_chid", cont)
   }
   8 -> {
    val cont = args as Continuation<*>
    val dao = target as MessageDaoImpl
    val channelId = value as List<Long>
    return dao.updateMessages(channelId, cont)
   }
   9 -> {
    val sb = args as SpannableStringBuilder
    val field = target as PrechatFormFragment
    val text = value as String
    // Builds, for example, "Email *" with only the asterisk coloured from the couponApplyText
    // attribute. SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at the asterisk's edges
    // uncoloured.
    sb.append(text); sb.append(" "); sb.append("*", ForegroundColorSpan(ColorHelper.getAttrColor(field.context, R.attr.couponApplyText)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
   }
   else -> {
    (target as d).a.removeCallbacks(value as Runnable)
    return Unit
   }
  }
  // Only the prechat-label branch reaches this line, so it returns null instead of Unit.
  return null
 }
}
