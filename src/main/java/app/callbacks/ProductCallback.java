/*
 * Declares one callback, onProduct, which receives a whole Country object.
 */
package app.callbacks;

import app.config.model.Country;

public interface ProductCallback {
    void onProduct(Country country);
}
