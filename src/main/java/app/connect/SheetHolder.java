package app.connect;

import com.solredex.pk.ui.connect.ItemSelectBottomSheet;

/**
 * Holds a single final ItemSelectBottomSheet reference and has no behavior of its own.
 */
public final class SheetHolder {

    public final ItemSelectBottomSheet sheet;

    public SheetHolder(ItemSelectBottomSheet sheet) {
        this.sheet = sheet;
    }
}
