package com.zoho.livechat.android.ui.adapters.viewholder

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zoho.livechat.android.R
import com.zoho.livechat.android.databinding.SiqItemMsgWidgetLocationBinding
import com.zoho.livechat.android.modules.messages.domain.entities.Message
import listeners.CredentialAuthCallback
import listeners.WidgetResponseListener
import java.util.Locale

/**
 * The bot's location card: a button that shares where the device is (its latest known fix) as the
 * answer, "latitude, longitude". Without the location permission it is asked for and the note says
 * why nothing was sent; without a known fix the note says so.
 */
class MessagesWidgetLocationViewHolder(
    @JvmField val binding: SiqItemMsgWidgetLocationBinding,
    itemActionListener: CredentialAuthCallback?,
    messageListener: WidgetResponseListener?
) : MessagesBaseViewHolder(
    binding.root, itemActionListener, messageListener, binding.siqMsgSenderName, binding.siqMsgTimeText
) {
    override fun bindContent(message: Message) {
        binding.siqMsgText.text = message.content.orEmpty()
        binding.siqWidgetLocationNote.visibility = View.GONE
        val answerable = isAnswerable(message)
        binding.siqWidgetLocationButton.visibility = if (answerable) View.VISIBLE else View.GONE
        binding.siqWidgetLocationButton.setOnClickListener(if (answerable) View.OnClickListener { share(message) } else null)
    }

    private fun share(message: Message) {
        val context = itemView.context
        if (LOCATION_PERMISSIONS.none { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            showNote(R.string.siq_widget_location_permission)
            context.findActivity()?.let { ActivityCompat.requestPermissions(it, LOCATION_PERMISSIONS, REQUEST_LOCATION) }
            return
        }
        val location = latestLocation(context)
        if (location == null) {
            showNote(R.string.siq_widget_location_unknown)
            return
        }
        binding.siqWidgetLocationNote.visibility = View.GONE
        val latitude = String.format(Locale.US, "%.6f", location.latitude)
        val longitude = String.format(Locale.US, "%.6f", location.longitude)
        messageListener?.sendWidgetResponse("$latitude, $longitude", message.messageType, "$latitude,$longitude", null)
    }

    private fun showNote(text: Int) {
        binding.siqWidgetLocationNote.visibility = View.VISIBLE
        binding.siqWidgetLocationNote.setText(text)
    }

    /** The newest fix any provider of the device has. */
    @Suppress("MissingPermission")
    private fun latestLocation(context: Context): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return manager.getProviders(true)
            .mapNotNull { provider -> runCatching { manager.getLastKnownLocation(provider) }.getOrNull() }
            .maxByOrNull { it.time }
    }

    private fun Context.findActivity(): Activity? {
        var context: Context? = this
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }

    companion object {
        /** Request code of the location permission asked for by this card. */
        const val REQUEST_LOCATION = 302

        private val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
