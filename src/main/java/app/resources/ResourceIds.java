/*
 * Holds two public constant int arrays, seven primary ids and one secondary id, and has no
 * behavior of its own.
 */
package app.resources;

public final class ResourceIds {
    public static final int[] primaryIds = {2130968711, 2130969159, 2130969160, 2130969223, 2130969238, 2130969353, 2130969375};
    public static final int[] secondaryIds = {2130968869};
}
