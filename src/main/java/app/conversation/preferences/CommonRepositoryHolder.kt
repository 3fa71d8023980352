/*
 * Holds a CommonRepository as a public read-only property and has no behaviour of its own.
 */
package app.conversation.preferences

import app.common.repository.CommonRepository

class CommonRepositoryHolder(
    val commonRepository: CommonRepository
)
