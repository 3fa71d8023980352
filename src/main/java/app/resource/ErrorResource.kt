/*
 * A SalesIQResource variant that carries an error's id, integer code, flags and optional message.
 */
package app.resource

import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource

class ErrorResource(
    val id: String,
    val code: Int,
    val flags: Int,
    val message: String?,
) : SalesIQResource()
