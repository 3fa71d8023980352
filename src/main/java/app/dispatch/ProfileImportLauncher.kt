package app.dispatch

import com.solredex.pk.ui.MainActivity
import io.nekohasekai.libbox.ProfileContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 Dispatchers.Default 上导入配置。 */
suspend fun launchProfileImport(activity: MainActivity, content: ProfileContent) {
    // Keeps the import work off the main thread.
    withContext(Dispatchers.Default) { importProfile(activity, content) }
}
