/*
 * Parcelable pairing a name string with an int code; writeToParcel writes them as fields 1 and 2
 * inside a block opened and closed through ParcelWriter, and CREATOR is a ParcelCreator built with
 * 4.
 */
package app.identity;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ParcelWriter;

import profile.store.ParcelCreator;

import app.parcel.ParcelBase;

public final class IdentityParcelable extends ParcelBase {
    public static final Parcelable.Creator<IdentityParcelable> CREATOR = new ParcelCreator(4);
    public final String name;
    public final int code;

    public IdentityParcelable(String name, int code) {
        super(0);
        this.name = name;
        this.code = code;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.writeHeader(parcel, 20293);
        ParcelWriter.writeString(parcel, 1, this.name);
        // The field header must be written before the raw writeInt so that the value lands inside
        // field 2.
        ParcelWriter.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(this.code);
        // Closes the block at the position returned by writeHeader above.
        ParcelWriter.writeFooter(parcel, header);
    }
}
