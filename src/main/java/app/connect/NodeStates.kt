package app.connect

/** A group whose config is being fetched; the picker shows it loading. */
object SectionNodeAdapter : NodeHolder() {
    override fun toString(): String = "Loading"
}

/** A group with no usable nodes. */
object NodeEmpty : NodeHolder() {
    override fun toString(): String = "Empty"
}
