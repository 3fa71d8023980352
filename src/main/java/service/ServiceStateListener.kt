package service

import app.service.ServiceStatus
import constant.AlertType

/** Receives the VPN service's status and the alerts it raises when it cannot start. */
interface ServiceStateListener {
    fun onServiceStatusChanged(status: ServiceStatus)

    fun onServiceAlert(type: AlertType, message: String?)
}
