/*
 * Returns the serializer itself when its descriptor already accepts null, otherwise its nullable
 * wrapper.
 */
package app.util

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable

internal fun KSerializer<Any>.makeNullable(): KSerializer<Any> = if (this.descriptor.isNullable) this else this.nullable as KSerializer<Any>
