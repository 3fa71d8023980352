/*
 * Reads the lazy owner on each invoke and returns its default creation extras when it offers a
 * default factory. Otherwise, for example for a plain ViewModelStoreOwner, it falls back to
 * CreationExtras.Empty.
 */
package articles

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelExtrasProvider(private val ownerProvider: Lazy<ViewModelStoreOwner>) :
    () -> CreationExtras {

    override fun invoke(): CreationExtras {
        return (ownerProvider.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
