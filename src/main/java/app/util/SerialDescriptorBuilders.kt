/*
 * Builds serial descriptors by running a caller-supplied block on a fresh F6.a_2 made from the
 * serial name, then passing the name, kind, the size of its b, the type parameters and that object
 * to F6.g_2.
 */
package app.util

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind

fun buildClassDescriptor(
    serialName: String,
    vararg typeParameters: SerialDescriptor,
    builderAction: F6.a_2.() -> Unit
): F6.g_2 {
    // A blank name throws IllegalArgumentException before the block runs.
    require(serialName.isNotBlank()) { "Blank serial names are prohibited" }

    val sdBuilder = F6.a_2(serialName)
    sdBuilder.builderAction()

    // The count is read after builderAction, so it reflects whatever state the block left in b.
    return F6.g_2(serialName, StructureKind.CLASS, sdBuilder.b.size, typeParameters.asList(), sdBuilder)
}

fun buildDescriptor(
    serialName: String, kind: SerialKind,
    vararg typeParameters: SerialDescriptor,
    builder: F6.a_2.() -> Unit
): F6.g_2 {
    require(serialName.isNotBlank()) { "Blank serial names are prohibited" }
    // CLASS is refused here, so class descriptors come only from buildClassDescriptor, which sets
    // that kind itself.
    require(kind != StructureKind.CLASS) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }

    val sdBuilder = F6.a_2(serialName)
    sdBuilder.builder()

    return F6.g_2(serialName, kind, sdBuilder.b.size, typeParameters.asList(), sdBuilder)
}
