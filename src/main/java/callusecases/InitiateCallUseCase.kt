package callusecases

import android.content.Context
import callsdata.CallsRepository
import com.zoho.livechat.android.models.SalesIQChat
import com.zoho.livechat.android.modules.common.result.SalesIQResult

class InitiateCallUseCase(val repository: CallsRepository) {
    suspend operator fun invoke(context: Context, chat: SalesIQChat): SalesIQResult<SalesIQChat> =
        repository.initiateCall(context, chat)
}
