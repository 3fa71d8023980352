package constants

/**
 * Which apps the VPN carries: all of them (Disabled), only the chosen ones (Select), or all but
 * the chosen ones (Deselect). Stored as 0, 2 and 1 (see ProxyModeSaver).
 */
enum class PerAppProxyMode {
    Disabled,
    Select,
    Deselect,
}
