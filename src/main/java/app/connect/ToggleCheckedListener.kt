/*
 * Switches the ArticlesFragment between its sub-category and article tabs when a toggle button
 * becomes checked. It swaps the two tint lists between the buttons, calls ResourcesAdapter.c with
 * flags that are opposite for each tab, and then calls ArticlesFragment.K.
 */
package app.connect

import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButtonToggleGroup
import com.solredex.pk.R
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.ui.adapters.ResourcesAdapter

class ToggleCheckedListener(
    private val fragment: Fragment,
    private val mode: Int
) : MaterialButtonToggleGroup.OnButtonCheckedListener {

    override fun onButtonChecked(
        group: MaterialButtonToggleGroup?,
        checkedId: Int,
        isChecked: Boolean
    ) {
        // Only the else branch exists, so mode never changes the behaviour. Any fragment that is
        // not an ArticlesFragment throws on the cast.
        when (mode) {
            else -> {
                val fragment = fragment as ArticlesFragment
                // Uncheck events are ignored, so only the newly checked button drives the update.
                if (isChecked) {
                    val selectedTint = fragment.o
                    val unselectedTint = fragment.n

                    // The checked button gets selectedTint and the other gets unselectedTint. The
                    // two boolean arguments to ResourcesAdapter.c are swapped between the tabs.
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

                    // This runs for any checked id, including ids matching neither tab.
                    ArticlesFragment.K(fragment, 191)
                }
            }
        }

    }
}
