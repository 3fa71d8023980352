/*
 * Immutable pair of a string label and an int count, with no behaviour of its own.
 */
package app.identity;

public final class NameCode {
    public final String label;
    public final int count;

    public NameCode(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
