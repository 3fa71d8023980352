/*
 * Comparable item that also exposes an integer rank.
 */
package app.model.ranked;

public interface Ranked extends Comparable {
    int rank();
}
