/*
 * Gives a KClass its backing Java Class, plus a variant that swaps primitive classes for their
 * boxed wrappers, e.g. the class for int becomes java.lang.Integer, while non-primitive classes
 * come back unchanged.
 */
package app.util

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import java.lang.Integer as BoxedInteger
import java.lang.Long as BoxedLong
import java.lang.Double as BoxedDouble
import java.lang.Float as BoxedFloat
import java.lang.Character as BoxedCharacter
import java.lang.Byte as BoxedByte
import java.lang.Short as BoxedShort
import java.lang.Boolean as BoxedBoolean
import java.lang.Void as BoxedVoid

/**
 * The cast throws ClassCastException for any KClass that is not a ClassBasedDeclarationContainer.
 */
val <T : Any> KClass<T>.javaClass: Class<T>
    get() = (this as ClassBasedDeclarationContainer).jClass as Class<T>

/**
 * Matches on Class.getName, which for a primitive is its keyword, such as "long"; an unlisted name
 * returns the original class.
 */
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() = (if (!javaClass.isPrimitive) javaClass else when (javaClass.name) {
        "int" -> BoxedInteger::class.java
        "long" -> BoxedLong::class.java
        "double" -> BoxedDouble::class.java
        "float" -> BoxedFloat::class.java
        "char" -> BoxedCharacter::class.java
        "byte" -> BoxedByte::class.java
        "short" -> BoxedShort::class.java
        "boolean" -> BoxedBoolean::class.java
        "void" -> BoxedVoid::class.java
        else -> javaClass
    }) as Class<T>
