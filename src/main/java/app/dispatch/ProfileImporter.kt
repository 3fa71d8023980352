package app.dispatch

import com.solredex.pk.ui.MainActivity
import io.nekohasekai.libbox.ProfileContent
import kotlinx.coroutines.Dispatchers
import coroutines.CoroutineLauncher

/**
 * importProfile(content) 内部的 runCatching Result.onFailure 处理：失败时切回主线程处理错误。
 */
internal suspend fun importProfile(activity: MainActivity, content: ProfileContent) {
    // Failures are caught here and the error is handled on the main thread.
    runCatching { activity.importProfile(content) }.onFailure { e ->
        CoroutineLauncher.switchContext(Dispatchers.Main, ShowErrorCoroutine(activity, e, null))
    }
}
