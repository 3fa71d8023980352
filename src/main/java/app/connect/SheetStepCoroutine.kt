package app.connect

import com.solredex.pk.ui.connect.ItemSelectBottomSheet

internal suspend fun ItemSelectBottomSheet.sheetStepCoroutine(entry: ItemEntry, group: ItemGroup, option: ItemOption) {
    // An error from applying the selection is shown on the sheet and is not thrown to the caller.
    runCatching {
        ItemSelectBottomSheet.applySelection(this, entry, group, option)
    }.onFailure { showErrorSuspend(it) }
}
