package app.util

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass

val <T : Any> KClass<T>.javaClass: Class<T>
    get() = (this as ClassBasedDeclarationContainer).jClass as Class<T>

val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() = (if (!javaClass.isPrimitive) javaClass else when (javaClass.name) {
        "int" -> java.lang.Integer::class.java
        "long" -> java.lang.Long::class.java
        "double" -> java.lang.Double::class.java
        "float" -> java.lang.Float::class.java
        "char" -> java.lang.Character::class.java
        "byte" -> java.lang.Byte::class.java
        "short" -> java.lang.Short::class.java
        "boolean" -> java.lang.Boolean::class.java
        "void" -> java.lang.Void::class.java
        else -> javaClass
    }) as Class<T>
