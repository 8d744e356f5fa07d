package app.marker;

/**
 * Prazdne znackovacie rozhranie.
 */

public interface Marker {

}
