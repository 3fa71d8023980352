/*
 * Holds one CommonRepository instance given at construction and exposes it as a read-only
 * property.
 */
package app.common

import repository.CommonRepository

class CommonRepositoryHolder(val commonRepository: CommonRepository)
