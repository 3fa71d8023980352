/*
 * Serves as a Boolean callback whose untyped constructor arguments are cast according to kind.
 * Kind 0 hides the launcher root on true and shows it on false, then toggles the FAB with a
 * LauncherVisibilityAction. Any other kind looks up a chat by a MediaResponse's conversation id
 * and resumes a waiting coroutine.
 */
package chat.launcher

import chat.calls.CallsRepository
import com.zoho.livechat.android.databinding.SiqLauncherBinding
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.calls.data.model.MediaResponse
import com.zoho.livechat.android.modules.common.ui.views.MobilistenToggleFAB
import app.util.ViewBackgrounds
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal class LauncherFabAction(
    private val receiver: Any?,
    private val binding: Any?,
    private val fab: Any?,
    private val target: Any?,
    private val kind: Int,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        when (kind) {
            0 -> {
                // Kind 0 needs binding as SiqLauncherBinding, receiver as LauncherViews, fab as
                // MobilistenToggleFAB and target as LauncherHolder, or a cast throws.
                val launcherBinding = binding as SiqLauncherBinding
                val root = launcherBinding.root
                receiver as LauncherViews
                if (p1) {
                    ViewBackgrounds.hide(null)
                    ViewBackgrounds.hide(root)
                } else {
                    ViewBackgrounds.show(null)
                    ViewBackgrounds.show(root)
                }
                (fab as MobilistenToggleFAB).toggle(
                    false,
                    LauncherVisibilityAction(p1, target as LauncherHolder, launcherBinding)
                )
            }

            else -> {
                // Here binding is a CallsRepository, fab a MediaResponse, receiver an ObjectRef of
                // nullable SalesIQChat and target a Continuation, so the chat is stored before the
                // coroutine resumes.
                val chat = (binding as CallsRepository).chatDataSource()
                    .getChatFromConversationId((fab as MediaResponse).conversationId)
                (receiver as Ref.ObjectRef<SalesIQChat?>).element = chat
                (target as Continuation<Unit>).resume(Unit)
            }
        }
    }
}
