/*
 * Declares an empty interface in the drawer package with no methods or constants.
 */
package app.drawer;

public interface SelectionMarker {}
