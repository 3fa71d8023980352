package app.connect;

import app.network.probe.SpeedTestSheet;

/**
 * Holds a single final reference to the shown node picker (ItemSelectBottomSheet) and has no behavior of its own.
 */
public final class SheetHolder {

    public final SpeedTestSheet sheet;

    public SheetHolder(SpeedTestSheet sheet) {
        this.sheet = sheet;
    }
}
