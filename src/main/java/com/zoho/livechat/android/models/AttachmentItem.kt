package com.zoho.livechat.android.models

import androidx.annotation.DrawableRes

/** One choice of the chat's attachment menu: its [title] and [icon], which also tells the choices apart. */
data class AttachmentItem(val title: String, @DrawableRes val icon: Int)
