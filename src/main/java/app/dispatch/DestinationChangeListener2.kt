package app.dispatch

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.solredex.pk.ui.MainActivity

/** 导航目的地变化监听：只读取目的地 id，不做其他处理。 */
internal class DestinationChangeListener2(
    private val activity: MainActivity,
) : NavController.OnDestinationChangedListener {
    /**
     * Only reads destination.id; navigation state is not changed.
     */
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        val id = destination.id
    }
}
