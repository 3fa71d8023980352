package app.connect

import android.content.Context
import androidx.lifecycle.lifecycleScope
import app.service.ServiceStatus
import app.util.AppContextHolder
import com.google.android.material.button.MaterialButtonToggleGroup
import com.solredex.pk.R
import com.solredex.pk.ui.connect.ConnectFragment
import io.nekohasekai.libbox.Libbox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The connect screen's Rule/Global toggle: stores the mode and, while connected, switches the core to it. */
class ModeToggleListener(
    private val fragment: ConnectFragment,
) : MaterialButtonToggleGroup.OnButtonCheckedListener {

    override fun onButtonChecked(
        group: MaterialButtonToggleGroup?,
        checkedId: Int,
        isChecked: Boolean
    ) {
        val fragment = fragment
        // Skips the uncheck callback that comes with every switch, and any change made
        // while modeUpdating is set.
        if (fragment.modeUpdating || !isChecked) return
        // Both global buttons mean "Global"; any other checked button means "Rule".
        val requested = if (checkedId == R.id.toolbar_mode_global || checkedId == R.id.btnModeGlobalWebRule) "Global" else "Rule"
        // Reuses the casing of a matching clashModes entry, e.g. "global" if listed that
        // way; otherwise the requested literal is sent.
        val mode = fragment.clashModes.firstOrNull { it.equals(requested, ignoreCase = true) } ?: requested
        android.util.Log.d("ConnectFragment", "setRendaLin request=$mode, available=${fragment.clashModes}")
        val editor = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE).edit()
        editor.putString("mode", mode)
        // commit() writes synchronously, so the mode is stored before the toolbar and the
        // running core are updated.
        editor.commit()
        fragment.checkToolbarMode(mode)
        // The core is only told when the service is Started; otherwise only the preference
        // and toolbar change. A mode the core refuses is not kept.
        if (fragment.getAliveActivity()?.statusLiveData?.value == ServiceStatus.Started) {
            // A failure is captured, not thrown, and the error dialog is posted on Main in
            // the fragment's lifecycle scope.
            val modeError = runCatching { Libbox.newStandaloneCommandClient().setRendaLin(mode) }.exceptionOrNull()
            if (modeError != null) {
                // The core keeps its mode (the other button's): the toggle and the stored mode
                // go back to it.
                val kept = if (requested == "Global") "Rule" else "Global"
                editor.putString("mode", kept).commit()
                fragment.checkToolbarMode(kept)
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    fragment.showErrorDialog(modeError)
                }
            }
        }
    }
}
