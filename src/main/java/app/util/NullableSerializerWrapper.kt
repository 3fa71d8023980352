package app.util

import kotlinx.serialization.KSerializer

/**
 * A serializer whose descriptor is already nullable is returned unchanged.
 */
internal fun KSerializer<Any>.makeNullable(): KSerializer<Any> = if (this.descriptor.isNullable) this else H6.b0_2(this)
