package constant

/** Why the VPN service could not start (or asks for a permission first). */
enum class AlertType {
    REQUEST_VPN_PERMISSION_31,
    REQUEST_LOCATION_PERMISSION_29,
    NO_CONFIG_AVAILABLE,
    START_COMMAND_SERVER_FAILED,
    CREATE_SERVICE_FAILED,
    START_SERVICE_FAILED,
    VPN_NOT_NULL,
}
