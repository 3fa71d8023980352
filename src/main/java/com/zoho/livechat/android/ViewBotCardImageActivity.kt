package com.zoho.livechat.android

import android.os.Bundle
import com.zoho.livechat.android.ui.activities.BaseImageViewerActivity

/**
 * The picture of a bot's card full screen. The chat screen passes the sender ("IMAGEDNAME"), the
 * time ("IMAGETIME") and the picture's address ("IMAGEURI").
 */
class ViewBotCardImageActivity : BaseImageViewerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showTitle(intent.getStringExtra("IMAGEDNAME"), intent.getLongExtra("IMAGETIME", 0L))
        showImage(intent.getStringExtra("IMAGEURI"))
    }
}
