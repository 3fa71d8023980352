/*
 * Maps chat-channel department entities to DepartmentModel objects. Null online and engaged flags
 * become false, and null queue sizes become -1.
 */
package app.livechat.mapping

import com.zoho.livechat.android.modules.core.domain.entities.Channel
import models.DepartmentModel
import util.BooleanUtils

fun Channel.Department.toModel() = DepartmentModel(
    id = id,
    name = name,
    isOnline = BooleanUtils.orFalse(isOnline),
    displayName = displayName,
    isEngaged = BooleanUtils.orFalse(isEngaged),
    queueSize = queueSize ?: -1L,
    currentQueueSize = currentQueueSize ?: -1L
)

/**
 * The ArrayList is sized to the source list up front, and the input order is kept.
 */
fun List<Channel.Department>.toModels(): ArrayList<DepartmentModel> = mapTo(ArrayList(size)) { it.toModel() }
