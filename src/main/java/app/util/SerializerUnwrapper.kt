/*
 * Gets a descriptor's KClass from F6.b's b, recursing into the a of H6.o0_2; other descriptors
 * give null.
 */
package app.util

import kotlin.reflect.KClass
import kotlinx.serialization.descriptors.SerialDescriptor

internal fun SerialDescriptor.getSerialClass(): KClass<out Any>? {
    return when (this) {
        is F6.b -> this.b
        is H6.o0_2 -> this.a.getSerialClass()
        else -> null
    }
}
