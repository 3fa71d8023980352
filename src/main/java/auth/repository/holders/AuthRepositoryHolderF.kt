/*
 * Keeps an AuthenticationRepository in a public field and nothing more.
 */
package auth.repository.holders

import auth.repository.AuthenticationRepository

class AuthRepositoryHolderF(@JvmField val repository: AuthenticationRepository)
