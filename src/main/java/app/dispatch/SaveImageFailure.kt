package app.dispatch

/**
 * Tells the task screen that saving the task's image failed. This is [DispatchRunnable]'s kind 8,
 * kept apart so the save task builds without the runnable's library roles.
 */
class SaveImageFailure(
    val kind: Int,
    val target: Any?,
    val payload: Any?,
) : Runnable {
    override fun run() {
        val fragment = target as com.solredex.pk.ui.system.TaskFragment
        val e = payload as Exception

        // context is null once the fragment is detached, and then no toast is shown.
        fragment.context?.let { ctx ->
            android.widget.Toast.makeText(ctx, "保存失败：${e.message}", android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}
