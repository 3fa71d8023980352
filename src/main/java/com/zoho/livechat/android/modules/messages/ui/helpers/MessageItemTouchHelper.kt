package com.zoho.livechat.android.modules.messages.ui.helpers

import androidx.recyclerview.widget.ItemTouchHelper
import swipe.SwipeCallback

/** The chat list's touch helper: swipe a message to reply to it (see [SwipeCallback]). */
class MessageItemTouchHelper(val swipeCallback: SwipeCallback) : ItemTouchHelper(swipeCallback)
