/*
 * Holds one AuthenticationRepository in a public field and adds no other behaviour.
 */
package auth.repository.holders

import auth.repository.AuthenticationRepository

class AuthRepositoryHolderA(@JvmField val repository: AuthenticationRepository)
