/*
 * One callback object serves three interfaces, casting target to the type each one needs. On a
 * menu click it reads f from the entry of b.a().value at index a.d.currentItem. It then shares
 * that entry on a new thread or saves it, and below Android 10 a save first needs storage
 * permission.
 */
package app.imageviewer

import android.Manifest
import android.app.usage.UsageStatsManager
import android.content.pm.PackageManager
import android.os.Build
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.zoho.livechat.android.R
import com.zoho.livechat.android.modules.messages.ui.activities.MobilistenImageViewerActivity
import filetransfer.DownloadTask
import filetransfer.ImageSaver
import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback
import io.appmetrica.analytics.impl.G2_2
import io.appmetrica.analytics.impl.e6_2
import io.appmetrica.analytics.impl.i2_2

class ImageMenuHandler(val target: Any?) : Toolbar.OnMenuItemClickListener, FunctionWithThrowable<Any?, Any?>, ActivationBarrierCallback {
	override fun apply(it: Any?): Any? {
		return G2_2.b(target as i2_2, it as UsageStatsManager)
	}

	override fun onMenuItemClick(it: MenuItem): Boolean {
		val activity = target as MobilistenImageViewerActivity
		val imageMessage =
			activity.b.a().value[activity.a.d.currentItem].f
		var fileType = activity.f
		// Keeps the text from the last dot on, so "a.b.png" gives ".png"; a name with no dot is
		// used whole.
		if (activity.f.contains(".")) fileType =
			activity.f.substring(activity.f.lastIndexOf("."))
		when {
			it.getItemId() == R.id.share -> {
				Thread(DownloadTask(imageMessage, null, activity, fileType)).start()
			}

			it.getItemId() == R.id.download -> {
				// From Android 10 the save runs with no permission check; on earlier versions
				// without WRITE_EXTERNAL_STORAGE it only launches the request through activity.l.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					ImageSaver.saveFile(activity, null, imageMessage, activity.f)
				} else {
					if (ContextCompat.checkSelfPermission(
							activity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
						) != PackageManager.PERMISSION_GRANTED
					) {
						activity.l.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					} else {
						ImageSaver.saveFile(activity, null, imageMessage, activity.f)
					}
				}

			}
		}
		// Returns false for every item, so the click is reported as not consumed.
		return false
	}

	override fun onWaitFinished() {
		e6_2.a(target as e6_2)
	}
}
