/*
 * Holds an AuthenticationRepository in a public field and has no logic.
 */
package auth.repository.holders

import auth.repository.AuthenticationRepository

class AuthRepositoryHolderD(@JvmField val repository: AuthenticationRepository)
