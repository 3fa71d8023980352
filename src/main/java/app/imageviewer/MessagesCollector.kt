/*
 * Copies each emission of b.a() into c.a, refreshes c and passes it to p; collectLatest drops
 * unfinished handling when a newer value arrives.
 */
package app.imageviewer

import com.zoho.livechat.android.modules.messages.ui.activities.MobilistenImageViewerActivity
import kotlinx.coroutines.flow.collectLatest

suspend fun MobilistenImageViewerActivity.collectMessages() {
    b.a().collectLatest {
        c.a = it
        c.notifyDataSetChanged()
        MobilistenImageViewerActivity.p(this, it)
    }
}
