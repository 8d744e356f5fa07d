/*
 * Declares one callback that passes the new quantity as a plain int.
 */
package app.callbacks;

public interface QuantityListener {
    void onQuantityChanged(int quantity);
}
