/*
 * Value holding one node's probe outcome: the delay in milliseconds, whether a test is in
 * progress, and the test time in epoch seconds. equals and hashCode cover all three fields, so two
 * states match only when every field agrees.
 */
package app.network.probe;

public final class NodeState {
    public final int delayMs;
    public final boolean testing;
    public final long testedAtSeconds;

    public NodeState(int delayMs, boolean testing, long testedAtSeconds) {
        this.delayMs = delayMs;
        this.testedAtSeconds = testedAtSeconds;
        this.testing = testing;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NodeState)) {
            return false;
        }
        NodeState nodeState = (NodeState) obj;
        if (this.delayMs != nodeState.delayMs || this.testedAtSeconds != nodeState.testedAtSeconds || this.testing != nodeState.testing) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Computes (delayMs·31 + hash(testedAtSeconds))·31 + hash(testing). For delay 100, time 0
        // and testing false this is (3100 + 0)·31 + 1237 = 97337.
        return Boolean.hashCode(this.testing) + (Integer.hashCode(this.delayMs) * 31 + Long.hashCode(this.testedAtSeconds)) * 31;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Fields print in the order delay, time, testing, which differs from the constructor's
        // parameter order.
        StringBuilder sb = new StringBuilder("NodeState(delayMs=");
        sb.append(this.delayMs);
        sb.append(", testedAtSeconds=");
        sb.append(this.testedAtSeconds);
        sb.append(", testing=");
        sb.append(this.testing);
        sb.append(')');
        return sb.toString();
    }
}
