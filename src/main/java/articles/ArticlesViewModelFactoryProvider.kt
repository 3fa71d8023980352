/*
 * Builds the view model factory with the fragment as owner, together with its arguments bundle,
 * which may be null. Both are read each time invoke runs, not when this provider is created.
 */
package articles

import androidx.lifecycle.ViewModelProvider
import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.ArticlesViewModel

internal class ArticlesViewModelFactoryProvider(private val fragment: ArticlesFragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = fragment
        return ArticlesViewModel.provideFactory(owner, owner.arguments)
    }
}
