package utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zoho.livechat.android.provider.MobilistenInitProvider

/** Short notes to the visitor, shown from any thread. */
object ToastUtil {
    @JvmStatic
    fun show(resId: Int) {
        val context = MobilistenInitProvider.application ?: return
        val show = { Toast.makeText(context, resId, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post(show)
    }
}
