package app.ui.recycler;

/**
 * Dividers between list and grid items: a colour (a colour int, as ItemOffsetDecoration and
 * setBackgroundColor take it) and a size in dp (ItemOffsetDecoration converts it; divider views
 * cast it to whole pixels). The code holds no values: the lines use the app's line colour
 * (R.color.transparentBackgroundLine, #1F000000); the DIVIDER_n styles are transparent spacing.
 */
public enum DividerStyle {
    DEFAULT(0x1F000000, 1f),
    DEFAULT_VIEW_LINE(0x1F000000, 1f),
    DIVIDER_1(0x00000000, 0f),
    DIVIDER_2(0x00000000, 8f),
    DIVIDER_3(0x00000000, 4f),
    DIVIDER_4(0x1F000000, 0.5f);

    /** Colour of the divider (ARGB). */
    public final int color;
    /** Width and height of the divider, in dp. */
    public final float size;

    DividerStyle(int color, float size) {
        this.color = color;
        this.size = size;
    }
}
