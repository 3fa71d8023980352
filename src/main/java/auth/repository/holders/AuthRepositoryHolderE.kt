/*
 * Wraps one AuthenticationRepository in a public field, without further behaviour.
 */
package auth.repository.holders

import auth.repository.AuthenticationRepository

class AuthRepositoryHolderE(@JvmField val repository: AuthenticationRepository)
