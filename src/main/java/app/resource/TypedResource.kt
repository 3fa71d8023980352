/*
 * A SalesIQResource variant that wraps resource data together with its type and a cached flag.
 */
package app.resource

import com.zoho.livechat.android.modules.knowledgebase.domain.entities.SalesIQResource

class TypedResource(
    val resource: ResourceData,
    val type: ResourceType,
    val cached: Boolean,
) : SalesIQResource()
