/*
 * Base type whose getNode returns the UI state only when the instance is a ReadyState, and null
 * for any other subclass.
 */
package app.connect;

public abstract class NodeHolder {

    public final NodeUiState getNode() {
        ReadyState readyState = this instanceof ReadyState ? (ReadyState) this : null;
        if (readyState != null) {
            return readyState.getUiState();
        }
        return null;
    }
}
