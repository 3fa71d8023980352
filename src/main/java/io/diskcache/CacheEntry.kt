package io.diskcache

import okio.Path

// Cache entry
class CacheEntry(

    // Path
    val canonicalPath: Path,

    // Is readable
    val readable: Boolean,

    // Comment
    comment: String,

    // Size in bytes
    val sizeBytes: Long,

    // Last modified
    val lastModified: Long,

    // Index
    val index: Int,

    // Sequence
    val sequence: Long?,

    // Creation time
    val creationTime: Long) {

    // Constructor with only a path
    constructor(canonicalPath: Path) : this(canonicalPath, true, "", -1L, -1L, -1, null, -1L)

    // Chunks
    val chunks = ArrayList<Any>()
}
