/*
 * Immutable value holding one color int, compared and hashed by that color alone; toString reports
 * it as a style span whose bold, italic, underline and strikethrough flags are always false.
 */
package R;

public final class StyleSpan2 {
    public final int color;

    public StyleSpan2(int color) {
        this.color = color;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof StyleSpan2)) {
            return false;
        }
        StyleSpan2 styleSpan2 = (StyleSpan2) object;
        return color == styleSpan2.color;
    }

    @Override
    public final int hashCode() {
        // Equal colors give equal hashes, so the hash stays consistent with equals.
        return Integer.hashCode(color) * 923521;
    }

    @Override
    public final String toString() {
        return new StringBuilder("StyleSpan(color=").append(color).append(", bold=false, italic=false, underline=false, strikethrough=false)").toString();
    }
}
