package com.zoho.livechat.android.modules.knowledgebase.data.datasources.remote

import com.google.gson.annotations.SerializedName
import com.zoho.livechat.android.modules.common.data.remote.responses.SalesIQRestResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The chat server's knowledge base calls, under the portal's screen name like the other chat calls.
 */
interface KnowledgeBaseApi {

    /** The articles of a department and category, or those matching [searchKey], a page at a time. */
    @GET("{screen_name}/resources/articles")
    suspend fun getArticles(
        @Path("screen_name") screenName: String,
        @Query("department_id") departmentId: String?,
        @Query("category_id") categoryId: String?,
        @Query("search_key") searchKey: String?,
        @Query("language") language: String?,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
    ): Response<SalesIQRestResponse<List<ArticleResponse>>>

    /** One article with its content. */
    @GET("{screen_name}/resources/articles/{article_id}")
    suspend fun getArticle(
        @Path("screen_name") screenName: String,
        @Path("article_id") articleId: String,
        @Query("language") language: String?,
    ): Response<SalesIQRestResponse<ArticleResponse>>

    /** Records a view, like or dislike ([action] is viewed, liked or disliked); answers the new counts. */
    @POST("{screen_name}/resources/articles/{article_id}/{action}")
    suspend fun recordAction(
        @Path("screen_name") screenName: String,
        @Path("article_id") articleId: String,
        @Path("action") action: String,
        @Body body: ActionRequest,
    ): Response<SalesIQRestResponse<ArticleResponse.Stats>>

    data class ActionRequest(
        @SerializedName("language") val language: String?,
        @SerializedName("visitor_id") val visitorId: String?,
    )
}

/** An article as the chat server sends it; [content] only in the single-article answer. */
data class ArticleResponse(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("enabled") val enabled: Boolean? = null,
    @SerializedName("category") val category: Category? = null,
    @SerializedName("department_id") val departmentId: String? = null,
    @SerializedName("language") val language: Language? = null,
    @SerializedName("creator") val creator: User? = null,
    @SerializedName("modifier") val modifier: User? = null,
    @SerializedName("created_time") val createdTime: Long? = null,
    @SerializedName("modified_time") val modifiedTime: Long? = null,
    @SerializedName("public_url") val publicUrl: String? = null,
    @SerializedName("stats") val stats: Stats? = null,
    @SerializedName("content") val content: String? = null,
) {
    data class Category(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
    )

    data class Language(
        @SerializedName("id") val id: String? = null,
        @SerializedName("code") val code: String? = null,
    )

    data class User(
        @SerializedName("id") val id: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("image_url") val imageUrl: String? = null,
    )

    data class Stats(
        @SerializedName("viewed") val viewed: Int? = null,
        @SerializedName("liked") val liked: Int? = null,
        @SerializedName("disliked") val disliked: Int? = null,
    )
}
