package formusecases

import app.common.repository.CommonRepository
import com.zoho.livechat.android.modules.common.domain.entities.Form
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import status.CallStatus

class GetFormUseCase(val repository: CommonRepository) {
    operator fun invoke(status: CallStatus?): SalesIQResult<Form> = SalesIQResult.of { repository.getForm(status) }
}

class GetCurrentFormMessageUseCase(val repository: CommonRepository) {
    operator fun invoke(): SalesIQResult<Form.Message> = SalesIQResult.of { repository.getCurrentFormMessage() }
}

/** Moves the conversation form on (see CommonRepository.syncForm). */
class SyncFormUseCase(val repository: CommonRepository) {
    operator fun invoke(answered: Boolean, content: String?, status: CallStatus?): SalesIQResult<Form.Message?> =
        repository.syncForm(answered, content, status)
}

class ClearFormUseCase(val repository: CommonRepository) {
    operator fun invoke(status: CallStatus?): SalesIQResult<Unit> = SalesIQResult.of { repository.clearForm(status) }
}

/** Fetches from the server whether someone is online for each of [modules]. */
class SyncBrandStatusUseCase(val repository: repository.BrandRepository) {
    suspend operator fun invoke(modules: List<actions.ChatActionType>) = repository.fetch(modules)
}
