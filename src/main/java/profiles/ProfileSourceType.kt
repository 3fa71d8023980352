package profiles

/** Where a sing-box profile comes from: a local file or a remote URL it is updated from. */
enum class ProfileSourceType {
    Local,
    Remote,
}
