package models

/** A department as the chat screens list it, with its flags already resolved. */
data class DepartmentModel(
    val id: String,
    val name: String,
    val isOnline: Boolean,
    val displayName: String?,
    val isEngaged: Boolean,
    val queueSize: Long,
    val currentQueueSize: Long,
)
