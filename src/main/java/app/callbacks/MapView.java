package app.callbacks;

import app.model.Filter;

/**
 * Declares five callbacks; showCoordinates takes the latitude before the longitude, both as
 * doubles.
 */
public interface MapView {
    void hideMap();

    void showCoordinates(double latitude, double longitude);

    void showMapEmpty();

    void showMapError();

    void showStoreLocation(Filter filter);
}
