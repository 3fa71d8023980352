/*
 * Finds a KSerializer for a KType. It first tries one of four D6.l_2 lookups, chosen by
 * nullability and by whether there are type arguments, then serializers registered as contextual
 * in this SerializersModule, and returns null when both fail.
 */
package app.util

import kotlin.reflect.KType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.modules.SerializersModule

fun SerializersModule.serializerForType(type: KType, failOnMissingTypeArgSerializer: Boolean): KSerializer<Any>? {
    val rootClass = H6.f0_2.g(type)
    val isNullable = type.isMarkedNullable
    val typeArgs = type.arguments.map {
        // Every type argument must carry a concrete type; a star projection throws
        // IllegalArgumentException.
        it.type ?: throw IllegalArgumentException(
            "Star projections in type arguments are not allowed, but had ${it.type}",
        )
    }
    val serializer = if (typeArgs.isEmpty()) {
        if (isNullable) {
            D6.l_2.b.a(rootClass)
        } else {
            D6.l_2.a.a(rootClass)
        }
    } else {
        val factory = if (isNullable) {
            D6.l_2.d
        } else {
            D6.l_2.c
        }
        // getOrNull turns a failed result into null, so the lookup moves on to the contextual
        // path.
        factory.b(rootClass, typeArgs).getOrNull()
    }.let { it as KSerializer<Any>? }

    if (serializer != null) return serializer

    // Slow path: look for a contextual serializer registered in the module
    val contextual = if (typeArgs.isEmpty()) {
        getContextual(rootClass)
    } else {
        // If the type-argument serializers cannot be resolved, the whole lookup returns null;
        // failOnMissingTypeArgSerializer is passed through to that step.
        val serializers = n1.s_2.d(this, typeArgs, failOnMissingTypeArgSerializer) ?: return null
        n1.s_2.a(rootClass, serializers) { typeArgs[0].classifier }
            ?: getContextual(rootClass, serializers)
    }.let { it as KSerializer<Any>? }

    // The fast path picks its lookup by isNullable, so only the contextual result is made nullable
    // here.
    return contextual?.let { if (isNullable) it.makeNullable() else it }
}
