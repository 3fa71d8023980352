package debugusecases

import app.common.repository.CommonRepository
import com.zoho.livechat.android.modules.common.result.SalesIQResult
import commonentities.DebugInfoData

/** Uploads the visitor's chat logs. */
class LogDebugInfo(val repository: CommonRepository) {
    suspend operator fun invoke(data: DebugInfoData): SalesIQResult<Unit> = repository.logDebugInfo(data)
}
