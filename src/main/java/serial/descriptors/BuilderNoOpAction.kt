/*
 * A builder action that does nothing, shared through a single DEFAULT instance.
 */
package serial.descriptors

class BuilderNoOpAction : (SerialDescriptorBuilder) -> Unit {
    companion object {
        val DEFAULT = BuilderNoOpAction()
    }

    override fun invoke(p1: SerialDescriptorBuilder) {
    }
}
