/*
 * Wraps a list of User.Group entries that may be null.
 */
package com.solredex.pk.utils.http

import com.solredex.pk.entity.User

data class GroupNodeListResult(val groups: List<User.Group>?)
