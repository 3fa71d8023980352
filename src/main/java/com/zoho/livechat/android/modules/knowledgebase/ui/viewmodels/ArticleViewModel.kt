package com.zoho.livechat.android.modules.knowledgebase.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.resource.UserReaction
import com.zoho.livechat.android.modules.knowledgebase.data.repositories.ArticlesRepository
import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource
import com.zoho.livechat.android.utils.LiveChatUtil
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * One article: shown from the stored copy at once, then refreshed from the chat server. Opening
 * it counts as a view; the visitor may like or dislike it once.
 */
class ArticleViewModel(
    private val repository: ArticlesRepository,
    val articleId: String,
) : ViewModel() {

    sealed class ArticleState {
        object Loading : ArticleState()
        data class Loaded(val data: SalesIQResource.Data) : ArticleState()
        data class Failed(val error: Throwable?) : ArticleState()
    }

    sealed class ArticleEvent {
        data class ReactionRecorded(val reaction: UserReaction) : ArticleEvent()
        data class ReactionFailed(val reaction: UserReaction, val error: Throwable?) : ArticleEvent()
    }

    private val state = MutableStateFlow<ArticleState>(ArticleState.Loading)
    val stateFlow: StateFlow<ArticleState> = state.asStateFlow()

    private val events = MutableSharedFlow<ArticleEvent>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<ArticleEvent> = events.asSharedFlow()

    private var refreshing = true
    private var refreshError: Throwable? = null

    init {
        viewModelScope.launch {
            repository.observeArticle(articleId).collect { data -> publish(data) }
        }
        viewModelScope.launch {
            repository.markViewed(articleId, fromSearch = false)
            if (repository.canReachServer()) {
                val result = repository.fetchArticle(articleId, null)
                refreshError = result.exceptionOrNull()
                refreshing = false
                val data = result.getOrNull()
                publish(data ?: (state.value as? ArticleState.Loaded)?.data)
                if (data != null) recordReaction(articleId, data.language?.code, UserReaction.Viewed)
            } else {
                refreshing = false
                publish((state.value as? ArticleState.Loaded)?.data)
            }
        }
    }

    private fun publish(data: SalesIQResource.Data?) {
        state.value = when {
            data != null && (data.content != null || data.localFilePath != null || !refreshing) ->
                ArticleState.Loaded(data)
            refreshing -> ArticleState.Loading
            else -> ArticleState.Failed(refreshError)
        }
    }

    /** Sends the visitor's reaction; a view is sent silently, a like or dislike is answered with an event. */
    fun recordReaction(articleId: String, languageCode: String?, reaction: UserReaction) {
        viewModelScope.launch {
            val visitorId = runCatching { LiveChatUtil.getAnnonID() }.getOrNull()
            val result = repository.recordReaction(articleId, languageCode, reaction, visitorId)
            if (reaction == UserReaction.Viewed) return@launch
            events.emit(
                if (result.isSuccess) ArticleEvent.ReactionRecorded(reaction)
                else ArticleEvent.ReactionFailed(reaction, result.exceptionOrNull())
            )
        }
    }

    class Factory(private val articleId: String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ArticleViewModel(ArticlesRepository.getInstance(), articleId) as T
    }
}
