/*
 * Holds one AuthenticationRepository, exposed as a field, with no methods.
 */
package auth.repository.holders

import auth.repository.AuthenticationRepository

class AuthRepositoryHolderG(@JvmField val repository: AuthenticationRepository)
