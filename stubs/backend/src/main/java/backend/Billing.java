// Replaces the app's API server: a stand-in for the real server (which can't be had); the payment side of its orders.
package backend;

/** Where an order is paid and whether it has been: the server asks it when an order is queried. */
public interface Billing {
    /** The page where the buyer pays order [orderNo] of [amount]. */
    String checkoutUrl(String orderNo, String amount);

    boolean isPaid(String orderNo);
}
