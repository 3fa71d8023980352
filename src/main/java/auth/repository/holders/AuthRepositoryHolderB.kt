/*
 * Wraps a single AuthenticationRepository as a public field, with nothing else.
 */
package auth.repository.holders

import auth.repository.AuthenticationRepository

class AuthRepositoryHolderB(@JvmField val repository: AuthenticationRepository)
