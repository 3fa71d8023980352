package com.zoho.livechat.android.ui.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zoho.livechat.android.databinding.SiqActivityImageViewerBinding

/**
 * A picture of the chat full screen: zoom with pinch or double tap, a single tap shows or hides
 * the toolbar (the zoom view's "201" broadcast), the toolbar names the sender and the time, and
 * back closes it.
 */
abstract class BaseImageViewerActivity : AppCompatActivity() {

    lateinit var binding: SiqActivityImageViewerBinding

    private val tapReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val toolbar = binding.siqViewerToolbar
            toolbar.visibility = if (toolbar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SiqActivityImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.siqViewerImage.x = true
        binding.siqViewerImage.c(this)
        binding.siqViewerToolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        binding.siqViewerToolbar.setNavigationOnClickListener { finish() }
        LocalBroadcastManager.getInstance(this).registerReceiver(tapReceiver, IntentFilter(SINGLE_TAP_ACTION))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tapReceiver)
        super.onDestroy()
    }

    /** Shows [name] and, when known (above 0), the [time] of the picture in the toolbar. */
    protected fun showTitle(name: String?, time: Long) {
        binding.siqViewerToolbar.title = name.orEmpty()
        if (time > 0) {
            binding.siqViewerToolbar.subtitle = DateUtils.formatDateTime(
                this, time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
            )
        }
    }

    /** Loads [source] (a file, a uri or a url) into the zoom view; the spinner shows meanwhile. */
    protected fun showImage(source: Any?) {
        binding.siqViewerProgress.visibility = View.VISIBLE
        Glide.with(this).load(source).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                binding.siqViewerProgress.visibility = View.GONE
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                binding.siqViewerProgress.visibility = View.GONE
                return false
            }
        }).into(binding.siqViewerImage)
    }

    companion object {
        /** The local broadcast the zoom view sends on a confirmed single tap. */
        const val SINGLE_TAP_ACTION = "201"
    }
}
