/*
 * Turns each sync update into fragment state. A null update counts as not synced, and loading is
 * switched off after every update.
 */
package articles

import com.zoho.livechat.android.modules.knowledgebase.ui.fragments.ArticlesFragment
import com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels.ArticlesViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class DataSyncCollector(private val fragment: ArticlesFragment) :
    FlowCollector<ArticlesViewModel.DataSync?> {

    override suspend fun emit(value: ArticlesViewModel.DataSync?) {
        fragment.isDataSynced = value?.isSynced ?: false
        // For a null update, null == false is false, so only an update whose gotData is false, or
        // one that is synced, marks data as loaded. In that case the views refresh twice.
        if (value?.gotData == false || fragment.isDataSynced) {
            fragment.hasLoadedData = true
            fragment.updateViews()
        }
        fragment.setLoading(false)
        fragment.updateViews()
    }
}
