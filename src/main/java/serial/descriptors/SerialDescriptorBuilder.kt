/*
 * Collects a descriptor's elements into parallel lists, adding one entry to each per addElement
 * call, so the same index refers to the same element in every list.
 */
package serial.descriptors

import kotlinx.serialization.descriptors.SerialDescriptor

class SerialDescriptorBuilder(val serialName: String) {
    val elementNames = ArrayList<String>()
    val elementNameSet = HashSet<String>()
    val elementDescriptors = ArrayList<SerialDescriptor>()
    val elementAnnotations = ArrayList<List<Annotation>>()
    val elementOptionals = ArrayList<Boolean>()

    fun addElement(
        elementName: String,
        descriptor: SerialDescriptor,
        annotations: List<Annotation> = emptyList(),
        isOptional: Boolean = false
    ) {
        // A repeated name is rejected before any list changes, so a failed call leaves all five
        // collections as they were.
        if (!elementNameSet.add(elementName))
            throw IllegalArgumentException("Element with name '$elementName' is already registered in $serialName")
        elementNames.add(elementName)
        elementDescriptors.add(descriptor)
        elementAnnotations.add(annotations)
        elementOptionals.add(isOptional)

    }
}
