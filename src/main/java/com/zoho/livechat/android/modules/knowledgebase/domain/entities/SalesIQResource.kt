package com.zoho.livechat.android.modules.knowledgebase.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * What the knowledge base lists: an article ([Data]) or another kind of entry built elsewhere.
 */
abstract class SalesIQResource {

    data class Language(
        @SerializedName("id") val id: String? = null,
        @SerializedName("code") val code: String? = null,
    )

    data class Stats(
        @SerializedName("viewed") val viewed: Int? = null,
        @SerializedName("liked") val liked: Int? = null,
        @SerializedName("disliked") val disliked: Int? = null,
    )

    /** One article; [content] is present only once the article itself was fetched. */
    data class Data(
        val id: String,
        val title: String,
        val type: String? = null,
        val categoryId: String? = null,
        val categoryName: String? = null,
        val departmentId: String? = null,
        val language: Language? = null,
        val createdTime: Long? = null,
        val modifiedTime: Long? = null,
        val publicUrl: String? = null,
        val stats: Stats? = null,
        val content: String? = null,
        val ratedType: String? = null,
        val lastViewedTime: Long? = null,
        val recentlyViewedTimeFromSearch: Long? = null,
        val localFilePath: String? = null,
    ) : SalesIQResource()
}
