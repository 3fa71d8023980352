/*
 * Selects the outbound for the chosen option with retries and shows any thrown error on the sheet.
 */
package app.connect

import com.solredex.pk.ui.connect.ItemSelectBottomSheet

internal suspend fun ItemSelectBottomSheet.sheetStepCoroutine(entry: NodeUiState, group: NodeSection, option: NodeChoice) {
    runCatching {
        selectOutboundWithRetry(entry, group, option)
    }.onFailure { showErrorSuspend(it) }
}
