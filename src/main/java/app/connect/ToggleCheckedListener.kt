package app.connect

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.service.ServiceStatus
import app.util.AppContextHolder
import com.google.android.material.button.MaterialButtonToggleGroup
import com.solredex.pk.R
import com.solredex.pk.ui.connect.ConnectFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.ui.adapters.ResourcesAdapter
import io.nekohasekai.libbox.Libbox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ToggleCheckedListener(
    private val fragment: Fragment,
    private val mode: Int
) : MaterialButtonToggleGroup.OnButtonCheckedListener {

    override fun onButtonChecked(
        group: MaterialButtonToggleGroup?,
        checkedId: Int,
        isChecked: Boolean
    ) {
        when (mode) {
            0 -> {
                val fragment = fragment as ConnectFragment
                // Skips the uncheck callback that comes with every switch, and any change made
                // while modeUpdating is set.
                if (fragment.modeUpdating || !isChecked) return
                // Both global buttons mean "Global"; any other checked button means "Rule".
                val requested = if (checkedId == R.id.btnModeGlobal || checkedId == R.id.btnModeGlobalWebRule) "Global" else "Rule"
                // Reuses the casing of a matching pendingNodes entry, e.g. "global" if listed that
                // way; otherwise the requested literal is sent.
                val mode = fragment.pendingNodes.firstOrNull { it.equals(requested, ignoreCase = true) } ?: requested
                android.util.Log.d("ConnectFragment", "setRendaLin request=$mode, available=${fragment.pendingNodes}")
                val editor = AppContextHolder.context.getSharedPreferences("TVPrefs", Context.MODE_PRIVATE).edit()
                editor.putString("mode", mode)
                // commit() writes synchronously, so the mode is stored before the toolbar and the
                // running core are updated.
                editor.commit()
                fragment.checkToolbarMode(mode)
                // The core is only told when the service is Started; otherwise only the preference
                // and toolbar change.
                if (fragment.getAliveActivity()?.statusLiveData?.value == ServiceStatus.Started) {
                    // A failure is captured, not thrown, and the error dialog is posted on Main in
                    // the fragment's lifecycle scope.
                    val modeError = runCatching { Libbox.newStandaloneCommandClient().setRendaLin(mode) }.exceptionOrNull()
                    if (modeError != null) {
                        fragment.lifecycleScope.launch(
                            Dispatchers.Main,
                            block = ErrorDialogCoroutine(fragment, modeError)
                        )
                    }
                }
            }
            else -> {
                val fragment = fragment as ArticlesFragment
                // Only the newly checked tab acts; the two tints are swapped and the adapter flags
                // set opposite each other.
                if (isChecked) {
                    val selectedTint = fragment.o
                    val unselectedTint = fragment.n

                    when (checkedId) {
                        R.id.subCategoryTabButton -> {
                            fragment.subCategoryTabButton.backgroundTintList =
                                selectedTint.value
                            fragment.articleTabButton.backgroundTintList =
                                unselectedTint.value
                            ResourcesAdapter.c(fragment.resourcesAdapter, true, false, null, null, 28)
                        }

                        R.id.articleTabButton -> {
                            fragment.articleTabButton.backgroundTintList =
                                selectedTint.value
                            fragment.subCategoryTabButton.backgroundTintList =
                                unselectedTint.value
                            ResourcesAdapter.c(fragment.resourcesAdapter, false, true, null, null, 28)
                        }
                    }

                    ArticlesFragment.K(fragment, 191)
                }
            }
        }

    }
}
