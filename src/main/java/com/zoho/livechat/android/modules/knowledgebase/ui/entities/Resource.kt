package com.zoho.livechat.android.modules.knowledgebase.ui.entities

import com.google.gson.annotations.SerializedName
import com.zoho.livechat.android.modules.knowledgebase.data.datasources.remote.KnowledgeBaseRemoteDataSource

/**
 * An article as the article screen shows it, with its author details parsed from the stored JSON.
 */
data class Resource(
    val id: String,
    val category: Category?,
    val title: String?,
    val departmentId: String?,
    val language: Language?,
    val creator: User?,
    val modifier: User?,
    val createdTime: Long?,
    val modifiedTime: Long?,
    val publicUrl: String?,
    val stats: Stats?,
    val content: String?,
    val action: ArticleAction?,
) {
    data class Category(val id: String?, val name: String?)

    data class Language(
        @SerializedName("id") val id: String? = null,
        @SerializedName("code") val code: String? = null,
    )

    data class User(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("image_url") val imageUrl: String? = null,
    ) {
        /** A relative image path is joined to the chat server's base URL; absolute ones stay. */
        fun appendBaseUrlWithImageUrl(): User {
            val url = imageUrl ?: return this
            if (url.startsWith("http://") || url.startsWith("https://")) return this
            val base = KnowledgeBaseRemoteDataSource.baseUrl() ?: return this
            return copy(imageUrl = base.trimEnd('/') + "/" + url.trimStart('/'))
        }
    }

    data class Stats(
        @SerializedName("viewed") val viewed: Int? = null,
        @SerializedName("liked") val liked: Int? = null,
        @SerializedName("disliked") val disliked: Int? = null,
    )

    /** The visitor's own reaction to the article, stored as its JSON text. */
    data class ArticleAction(
        @SerializedName("type") val type: String? = null,
    )
}
