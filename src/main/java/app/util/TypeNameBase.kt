package app.util

/**
 * Uses the Kotlin simple class name as string form and derives the hash code from it.
 */
abstract class TypeNameBase {
    private val kind: Int = KIND_KOTLIN

    override fun toString(): String = when (kind) {
        KIND_KOTLIN -> this::class.simpleName!!
        else -> super.toString()
    }

    override fun hashCode(): Int = when (kind) {
        // The hash is taken from the simple class name, so all instances of one subclass hash
        // equal.
        KIND_KOTLIN -> this.toString().hashCode()
        else -> super.hashCode()
    }

    private companion object {
        private const val KIND_KOTLIN = 1
    }
}
