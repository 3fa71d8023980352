/*
 * Pairs a file path with a cache id as one immutable value.
 */
package app.connect

data class CacheFileInfo(
    val path: String,
    val cacheId: String
)
