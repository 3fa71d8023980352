package config

import androidx.lifecycle.MutableLiveData

/** How screens draw their system bars; true makes the status and navigation bars translucent. */
object SystemBarConfig {
    @JvmStatic
    val translucentBars = MutableLiveData(false)
}
