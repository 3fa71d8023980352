package app.proxy.scan

/**
 * Partial-change payload for an app row: only its check box is set to [selected], the rest of
 * the row stays bound.
 */
class SelectionPayload(@JvmField val selected: Boolean)
