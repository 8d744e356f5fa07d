/*
 * Declares one callback that hands a Country.Region to its implementer.
 */
package app.callbacks;

import app.config.model.Country;

public interface ColorListener {
    void onColorSelected(Country.Region region);
}
