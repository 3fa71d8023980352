/*
 * Keeps one AuthenticationRepository, exposed as a field, with no methods.
 */
package auth.repository.holders

import auth.repository.AuthenticationRepository

class AuthRepositoryHolderC(@JvmField val repository: AuthenticationRepository)
