/*
 * Wraps an AuthenticationRepository as a public field and adds no logic.
 */
package auth.repository.holders

import auth.repository.AuthenticationRepository

class AuthRepositoryHolderH(@JvmField val repository: AuthenticationRepository)
