/*
 * Maps each cache entry to a key taken from its canonical path.
 */
package io.diskcache

import app.util.AppContextHolder

// Cache entry key function
object EntryKeyFunction : (CacheEntry) -> Any {

    override fun invoke(entry: CacheEntry) = AppContextHolder.keyOf(entry.canonicalPath)
}
