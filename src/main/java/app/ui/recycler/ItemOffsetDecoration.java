/*
 * Spaces RecyclerView items apart and paints a single divider drawable into the gaps.
 * getItemOffsets runs for each child during layout: it reads the layout manager to refresh
 * isLinear and orientation, classifies the adapter position with the first/last row and column
 * helpers, and sets the item's insets. onDrawOver then reuses those fields and helpers to draw
 * lines into the same insets over the children; before any offsets pass the defaults, linear and
 * vertical, apply. ExcludeFilter can suppress single lines and InsetProvider can replace grid edge
 * insets.
 */
package app.ui.recycler;

import static android.util.TypedValue.COMPLEX_UNIT_DIP;
import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Grid code paths cast the layout manager to GridLayoutManager; getItemOffsets throws for managers
 * outside LinearLayoutManager's hierarchy.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    /**
     * Callbacks allowing to exclude/include view from special drawing in offsets.
     */
    public interface ExcludeFilter {
        /**
         * Returning true skips the vertical line right of the item in a horizontal list and the
         * horizontal line below the item in a grid; the offset is still reserved.
         */
        boolean isEndExcluded(int position, RecyclerView parent);

        /**
         * Returning true skips the line below the item in a vertical list and the vertical line
         * right of the item in a grid.
         */
        boolean isBottomExcluded(int position, RecyclerView parent);
    }

    /**
     * Callbacks allowing to define offsets for views.
     */
    public interface InsetProvider {
        /**
         * Return -1 to keep the computed inset; any other value is applied in pixels. Only
         * first-column grid items are asked, possibly twice with the same arguments, and the
         * second answer is used.
         */
        int getInsetStart(int position, RecyclerView parent, int defaultInset);

        /**
         * Same contract for the end side, asked only for last-column grid items.
         */
        int getInsetEnd(int position, RecyclerView parent, int defaultInset);
    }

    /**
     * When true, leading space is reserved and drawn: above the first row in vertical layouts, as
     * a strip along the top in horizontal lists.
     */
    public boolean drawStartEdge = false;
    /**
     * When false the last row gets no bottom gap or line; when true it keeps both, and horizontal
     * lists also get a strip along the bottom.
     */
    public boolean drawEndEdge = false;
    /**
     * If {@link RecyclerView} has linear (not grid) layout.
     */
    public boolean isLinear = true;
    /**
     * Layout orientation.
     */
    public int orientation = VERTICAL;
    /**
     * This one drawable is re-bounded before each draw call, so every line must set its own bounds
     * first.
     */
    public Drawable divider;
    /**
     * Width of the divider for horizontal offsets.
     */
    public int dividerWidth;
    /**
     * Height of the divider for vertical offsets.
     */
    public int dividerHeight;

    /**
     * A filter used in order to exclude/include special divider drawing.
     */
    public ExcludeFilter excludeFilter = new ExcludeFilter() {
        @Override
        public boolean isEndExcluded(int position, RecyclerView parent) {
            return false;
        }

        @Override
        public boolean isBottomExcluded(int position, RecyclerView parent) {
            return false;
        }
    };

    /**
     * A filter used in order to redefine default divider insets.
     */
    public InsetProvider insetProvider = new InsetProvider() {
        @Override
        public int getInsetStart(int position, RecyclerView parent, int defaultInset) {
            // The -1 sentinel makes getItemOffsets fall back to its own spacing formula.
            return -1;
        }

        @Override
        public int getInsetEnd(int position, RecyclerView parent, int defaultInset) {
            return -1;
        }
    };

    /**
     * dW and dH are in dp and are stored as whole pixels.
     */
    public ItemOffsetDecoration(Context context, int color, float dW, float dH) {
        divider = new ColorDrawable(color);
        // applyDimension multiplies by the screen density and the cast truncates: 1 dp at density
        // 2.625 gives 2.625, kept as 2; at density 0.75 it becomes 0 and no line shows.
        dividerWidth = (int) TypedValue.applyDimension(
                COMPLEX_UNIT_DIP, dW, context.getResources().getDisplayMetrics());
        dividerHeight = (int) TypedValue.applyDimension(
                COMPLEX_UNIT_DIP, dH, context.getResources().getDisplayMetrics());
    }

    /**
     * Gives the column count of a grid, or -1 for a plain LinearLayoutManager; the linear branches
     * of the helpers never read it.
     */
    public final int getSpanCount(RecyclerView parent) {
        int spanCount = -1;
        // Get number of columns
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * Returns if child on (absolute) given pos is on the left column.
     */
    public final boolean isFirstColumn(RecyclerView parent, int pos, int spanCount) {
        boolean isFirstColumn = false;
        // In a vertical grid the first column is span index 0; in a horizontal grid columns are
        // span groups, so group 0 is first. A vertical list has one column, so every item is
        // first, while a horizontal list's first column is position 0.
        if (!isLinear) {
            GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup sizeLookup = lm.getSpanSizeLookup();
            int childColumnIndex = sizeLookup.getSpanIndex(pos, spanCount);
            if (orientation == VERTICAL) {
                if (childColumnIndex == 0) {
                    isFirstColumn = true;
                }
            } else if (sizeLookup.getSpanGroupIndex(pos, spanCount) == 0) {
                isFirstColumn = true;
            }
        } else {
            if (orientation == VERTICAL) {
                isFirstColumn = true;
            } else if (pos == 0) {
                isFirstColumn = true;
            }
        }
        return isFirstColumn;
    }

    /**
     * Returns if child on (absolute) given pos is on the top row.
     */
    public final boolean isFirstRow(RecyclerView parent, int pos, int spanCount) {
        boolean isFirstRow = false;
        // Same test with the axes swapped: rows are span groups in a vertical grid and span
        // indices in a horizontal one. Every item of a horizontal list sits in its single row.
        if (!isLinear) {
            GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup sizeLookup = lm.getSpanSizeLookup();
            int childColumnIndex = sizeLookup.getSpanIndex(pos, spanCount);
            if (orientation == VERTICAL) {
                if (sizeLookup.getSpanGroupIndex(pos, spanCount) == 0) {
                    isFirstRow = true;
                }
            } else if (childColumnIndex == 0) {
                isFirstRow = true;
            }
        } else {
            if (orientation == VERTICAL) {
                if (pos == 0) {
                    isFirstRow = true;
                }
            } else {
                isFirstRow = true;
            }
        }
        return isFirstRow;
    }

    /**
     * Returns if child on (absolute) given pos is on the right (last) column.
     */
    public final boolean isLastColumn(RecyclerView parent, int pos, int spanCount, int childCount) {
        boolean isLastColumn = false;
        if (!isLinear) {
            GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup sizeLookup = lm.getSpanSizeLookup();
            int actColumnIndex = sizeLookup.getSpanIndex(pos, spanCount);
            if (orientation == VERTICAL) {
                // Besides ending on the last span, an item counts as last if it fills the whole
                // row or is the adapter's final item.
                if ((actColumnIndex == spanCount - 1) || (spanCount == sizeLookup.getSpanSize(pos)) ||
                        (pos == childCount - 1)) {
                    isLastColumn = true;
                } else {
                    // Otherwise earlier items may fill the row up to this one: walk back through
                    // positions in the same span group, summing span sizes. With 3 spans and sizes
                    // [1, 2], position 1 starts at span 1, but 2 + 1 = 3, so it is last.
                    GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                    GridLayoutManager.SpanSizeLookup spanSizeLookup2 = layoutManager.getSpanSizeLookup();
                    int numCols = layoutManager.getSpanCount();
                    int firstPosInRow = pos;
                    int lastGroup = spanSizeLookup2.getSpanGroupIndex(firstPosInRow, numCols);
                    int currentRowCapacity = 0;
                    // Sum the span sizes of this item and the ones before it in the same row
                    for (; firstPosInRow >= 0 && spanSizeLookup2.getSpanGroupIndex(firstPosInRow, numCols) == lastGroup; firstPosInRow--) {
                        currentRowCapacity += spanSizeLookup2.getSpanSize(firstPosInRow);
                    }
                    // Only a row filled exactly up to this item counts as ending here.
                    if (currentRowCapacity != spanCount) {
                        return isLastColumn;
                    }
                    isLastColumn = true;
                }
            } else {
                // In a horizontal grid columns are span groups, so the last column is whichever
                // group holds the adapter's final item.
                int lastGroup = sizeLookup.getSpanGroupIndex(childCount - 1, spanCount);
                if (sizeLookup.getSpanGroupIndex(pos, spanCount) == lastGroup) {
                    isLastColumn = true;
                }
            }
        } else {
            // A vertical list has one column, so each item is last; in a horizontal list only the
            // final adapter position is.
            if (orientation == VERTICAL) {
                isLastColumn = true;
            } else {
                if (pos == childCount - 1) {
                    isLastColumn = true;
                }
            }
        }
        return isLastColumn;
    }

    /**
     * Returns if child on (absolute) given pos is on the last row.
     */
    public final boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        boolean isLastRow = false;
        if (!isLinear) {
            GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup sizeLookup = lm.getSpanSizeLookup();
            int childColumnIndex = sizeLookup.getSpanIndex(pos, spanCount);
            if (orientation == VERTICAL) {
                if (sizeLookup.getSpanIndex(childCount - 1, spanCount) != spanCount - 1) {
                    sizeLookup.getSpanSize(childCount - 1);
                }
                // A vertical grid's last row is the span group of the adapter's final item. With 2
                // spans and five single-span items, groups run 0, 0, 1, 1, 2, so only position 4
                // is in it.
                int lastGroup = sizeLookup.getSpanGroupIndex(childCount - 1, spanCount);
                int actGroup = sizeLookup.getSpanGroupIndex(pos, spanCount);
                if (actGroup == lastGroup) {
                    isLastRow = true;
                }
            } else {
                // In a horizontal grid rows are span indices: the item is in the last row if it
                // sits at the final index, fills all spans, or is the adapter's last item.
                if (childColumnIndex == spanCount - 1) {
                    isLastRow = true;
                } else if (spanCount == sizeLookup.getSpanSize(pos) || pos == childCount - 1) {
                    isLastRow = true;
                }
            }
        } else {
            // A vertical list's last row is its final position; a horizontal list has only one
            // row.
            if (orientation == VERTICAL) {
                if (pos == childCount - 1) {
                    isLastRow = true;
                }
            } else {
                isLastRow = true;
            }
        }
        return isLastRow;
    }

    /**
     * Draws drawable dividers around given view indicating bounds of the view
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount;
        int childCount;
        int left;
        int right;
        int bottom;
        int top;
        // isLinear and orientation hold whatever the latest getItemOffsets call set.
        if (isLinear) {
            spanCount = getSpanCount(parent);
            // Adapter count, not attached child count: the row and column tests need the whole
            // list, while the loop below visits only views currently laid out.
            childCount = parent.getAdapter().getItemCount();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                if (orientation == VERTICAL) {
                    left = child.getLeft() - params.leftMargin;
                    right = child.getRight() + params.rightMargin;
                    // This line fills the top gap getItemOffsets reserves for the first item, just
                    // above its top margin.
                    if (drawStartEdge && isFirstRow(parent, params.getViewAdapterPosition(), spanCount)) {
                        // it's first row, draw line on top
                        top = child.getTop() - params.topMargin - dividerHeight;
                        divider.setBounds(left, top, right, top + dividerHeight);
                        divider.draw(c);
                    }
                    // The last item has no bottom gap unless drawEndEdge is set, so nothing is
                    // drawn under it.
                    if (!drawEndEdge && isLastRow(parent, params.getViewAdapterPosition(), spanCount, childCount)) {
                        continue;
                    }
                    // Excluded items keep their bottom gap, since getItemOffsets never consults
                    // the filter; only the line is skipped.
                    if (excludeFilter.isBottomExcluded(params.getViewAdapterPosition(), parent)) {
                        continue;
                    }
                    // draw line on bottom
                    top = child.getBottom() + params.bottomMargin;
                    // The line spans the child's width including side margins and starts right
                    // after its bottom margin, filling the bottom offset.
                    divider.setBounds(left, top, right, top + dividerHeight);
                    divider.draw(c);
                } else if (orientation == HORIZONTAL) {
                    top = child.getTop() - params.topMargin;
                    bottom = child.getBottom() + params.bottomMargin;
                    // No line after the final item or where the end is excluded; excluded items
                    // still keep the dividerWidth gap on their right.
                    if (isLastColumn(parent, params.getViewAdapterPosition(), spanCount, childCount) ||
                            excludeFilter.isEndExcluded(params.getViewAdapterPosition(), parent)) {
                        continue;
                    }
                    // draw line on right
                    left = child.getRight() + params.rightMargin;
                    right = left + dividerWidth;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }

            if (orientation == VERTICAL) {
                // the results are not used
                parent.getPaddingTop();
                parent.getHeight();
                parent.getPaddingBottom();
            } else if (orientation == HORIZONTAL) {
                // Horizontal lists draw their edge strips once across the padded width of the
                // whole list rather than per child.
                int LEFT = parent.getPaddingLeft();
                int RIGHT = parent.getWidth() - parent.getPaddingRight();
                // Lines up with the dividerHeight top offset that every item gets when
                // drawStartEdge is set.
                if (drawStartEdge) {
                    // top line
                    top = parent.getPaddingTop();
                    bottom = top + dividerHeight;
                    left = LEFT;
                    right = RIGHT;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
                if (drawEndEdge) {
                    // bottom line
                    bottom = parent.getHeight() - parent.getPaddingBottom();
                    // Sits just inside the bottom padding, over the dividerHeight bottom offset
                    // drawEndEdge gives every item.
                    top = bottom - dividerHeight;
                    left = LEFT;
                    right = RIGHT;
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        } else {
            // Grid drawing takes two passes over the attached children: horizontal lines below,
            // and optionally above, each item, then vertical lines to their right.
            spanCount = getSpanCount(parent);
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left1 = child.getLeft() - params.leftMargin;
                // Widening by dividerWidth lets the line also cover the vertical gap to the item's
                // right, so horizontal and vertical lines meet without a notch; the last column
                // has no such gap.
                int right1 = child.getRight() + params.rightMargin + dividerWidth;
                if (isLastColumn(parent, params.getViewAdapterPosition(), spanCount,
                        parent.getAdapter().getItemCount())) {
                    // it is last column, minus margin from right edge
                    right1 -= dividerWidth;
                }
                isFirstColumn(parent, params.getViewAdapterPosition(), spanCount);
                // With drawStartEdge, first-row items get a line inside the top gap getItemOffsets
                // gives span group 0.
                if (drawStartEdge && isFirstRow(parent, params.getViewAdapterPosition(), spanCount)) {
                    int top1 = child.getTop() - params.topMargin - dividerHeight;
                    divider.setBounds(left1, top1, right1, top1 + dividerHeight);
                    divider.draw(c);
                }
                //draw bottom edge
                if (!drawEndEdge && isLastRow(parent, params.getViewAdapterPosition(), spanCount,
                        parent.getAdapter().getItemCount())) {
                    continue;
                }
                // In the grid the line below an item is governed by isEndExcluded, the reverse of
                // the vertical list case.
                if (excludeFilter.isEndExcluded(params.getViewAdapterPosition(), parent)) {
                    continue;
                }
                int top1 = child.getBottom() + params.bottomMargin;
                divider.setBounds(left1, top1, right1, top1 + dividerHeight);
                divider.draw(c);
            }
            // draw lines on the right
            spanCount = getSpanCount(parent);
            // Second pass: vertical lines only, skipping the last column, which has no right gap,
            // and items for which isBottomExcluded is true.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                int top1 = child.getTop() - params.topMargin;
                bottom = child.getBottom() + params.bottomMargin;
                childCount = parent.getAdapter().getItemCount();
                if (isLastColumn(parent, params.getViewAdapterPosition(), spanCount, childCount) ||
                        excludeFilter.isBottomExcluded(params.getViewAdapterPosition(), parent)) {
                    continue;
                }
                left = child.getRight() + params.rightMargin;
                right = left + dividerWidth;
                divider.setBounds(left, top1, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * Assigns offsets to all sides of the given view depending on its position
     * in a linear or grid layout.
     * Drawing is handled by {@link #onDrawOver(Canvas, RecyclerView, RecyclerView.State)}.
     *
     * @see #onDrawOver(Canvas, RecyclerView, RecyclerView.State)
     * @see #getSpanCount(RecyclerView)
     * @see #isFirstRow(RecyclerView, int, int)
     * @see #isLastRow(RecyclerView, int, int, int)
     * @see #isFirstColumn(RecyclerView, int, int)
     * @see #isLastColumn(RecyclerView, int, int, int)
     * @see InsetProvider
     * @see ExcludeFilter
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids pass and managers outside that
        // hierarchy throw.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new IllegalStateException("The LayoutManager must be LinearLayoutManager" +
                    " or it's subclass!!!");
        }
        // Refreshed on every call, so values assigned to isLinear or orientation from outside are
        // overwritten at the next layout.
        isLinear = layoutManager instanceof LinearLayoutManager &&
                !(layoutManager instanceof GridLayoutManager);
        if (isLinear) {
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        } else {
            orientation = layoutManager instanceof GridLayoutManager
                    ? ((GridLayoutManager) layoutManager).getOrientation()
                    : ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        }
        // Set offsets only for specified edges
        int spanCount = getSpanCount(parent);
        // Needs an adapter attached; its total count decides the last row and column.
        int childCount = parent.getAdapter().getItemCount();
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        boolean lastRow = isLastRow(parent, pos, spanCount, childCount);
        boolean lastColumn = isLastColumn(parent, pos, spanCount, childCount);
        boolean firstRow = isFirstRow(parent, pos, spanCount);
        boolean firstColumn = isFirstColumn(parent, pos, spanCount);
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (isLinear) {
            if (orientation == VERTICAL) {
                // Only the bottom gap separates items; a top gap appears just on the first item
                // and only with drawStartEdge.
                if (drawStartEdge && firstRow) {
                    top = dividerHeight;
                }
                if (drawEndEdge) {
                    bottom = dividerHeight;
                } else {
                    if (!lastRow) {
                        bottom = dividerHeight;
                    }
                }
            } else if (orientation == HORIZONTAL) {
                // A horizontal list reserves edge strips above and below every item and a
                // dividerWidth gap right of all but the final item.
                top = drawStartEdge ? dividerHeight : 0;
                bottom = drawEndEdge ? dividerHeight : 0;
                right = lastColumn ? 0 : dividerWidth;
            }
        } else {
            GridLayoutManager lm = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup sizeLookup = lm.getSpanSizeLookup();
            int childColumnIndex = sizeLookup.getSpanIndex(pos, spanCount);
            // actSpanIndex is the last span the item covers: an item at span index 1 with size 2
            // gives 2 + 1 - 1 = 2.
            int actSpanIndex = sizeLookup.getSpanSize(pos) + (childColumnIndex - 1);
            // Left and right split dividerWidth so every column loses the same width. With 3 spans
            // and dividerWidth 9, columns 0, 1, 2 get left 0, 3, 6 and right 6, 3, 0: each item
            // gives up 6 px and each neighbouring pair adds up to 9.
            if (orientation == VERTICAL) {
                // left and right gaps
                if (firstColumn) {
                    InsetProvider temp = insetProvider;
                    int c = dividerWidth;
                    int actSpanIndex1 = actSpanIndex + 1;
                    // The provider's default is computed left to right in integers: for column 0
                    // of 3 with width 9 it is 9 * 1 / 3 * 2 = 6, the division happening before the
                    // doubling.
                    if (temp.getInsetStart(pos, parent, c * actSpanIndex1 / spanCount * 2) != -1) {
                        left = insetProvider.getInsetStart(pos, parent, dividerWidth * actSpanIndex1 / spanCount * 2);
                    } else {
                        // Without an override, column 0 keeps a left inset of 0.
                        left = dividerWidth * childColumnIndex / spanCount;
                    }
                } else {
                    left = dividerWidth * childColumnIndex / spanCount;
                }
                if (lastColumn) {
                    InsetProvider temp = insetProvider;
                    int c = dividerWidth;
                    int actSpanIndex1 = spanCount - childColumnIndex;
                    // The default passed here is dividerWidth * (spanCount - childColumnIndex) /
                    // spanCount * 2, for example 9 * 1 / 3 * 2 = 6 for column 2 of 3.
                    if (temp.getInsetEnd(pos, parent, c * actSpanIndex1 / spanCount * 2) != -1) {
                        right = insetProvider.getInsetEnd(pos, parent, dividerWidth * actSpanIndex1 / spanCount * 2);
                    } else {
                        right = dividerWidth * (spanCount - actSpanIndex - 1) / spanCount;
                    }
                } else {
                    right = dividerWidth * (spanCount - actSpanIndex - 1) / spanCount;
                }
                // top and bottom gaps
                if (drawStartEdge && sizeLookup.getSpanGroupIndex(pos, spanCount) == 0) {
                    // Only span group 0 gets a top gap, and only with drawStartEdge.
                    top = dividerHeight;
                } else {
                    top = 0;
                }
                // The bottom gap separates rows; it is dropped only for the last row while
                // drawEndEdge is off.
                if (drawEndEdge) {
                    bottom = dividerHeight;
                } else if (lastRow) {
                    bottom = 0;
                } else {
                    bottom = dividerHeight;
                }
            } else if (orientation == HORIZONTAL) {
                // top and bottom gaps
                if (drawStartEdge) {
                    // Horizontal grid rows are span indices, so vertical space is split across
                    // rows like columns in the vertical case. With 3 rows, dividerHeight 9 and
                    // both edge flags off, rows 0, 1, 2 get top 0, 3, 6 and bottom 6, 3, 0.
                    top = dividerHeight * (spanCount - childColumnIndex) / spanCount;
                } else {
                    top = dividerHeight * childColumnIndex / spanCount;
                }
                if (drawEndEdge) {
                    // With both flags on, rows 0, 1, 2 get top 9, 6, 3 and bottom 3, 6, 9: each
                    // item gives up 12 px, neighbours still share 9 and both outer edges get 9.
                    bottom = dividerHeight * (actSpanIndex + 1) / spanCount;
                } else {
                    bottom = dividerHeight * (spanCount - actSpanIndex - 1) / spanCount;
                }

                // left and right gaps
                if (firstColumn && insetProvider.getInsetStart(pos, parent, dividerWidth) != -1) {
                    // Column gaps sit on each item's right; the first column gets a left inset
                    // only through the provider, which is offered dividerWidth as default.
                    left = insetProvider.getInsetStart(pos, parent, dividerWidth);
                } else {
                    left = 0;
                }
                if (lastColumn && insetProvider.getInsetEnd(pos, parent, dividerWidth) != -1) {
                    right = insetProvider.getInsetEnd(pos, parent, dividerWidth);
                } else {
                    // The last column has no right gap unless the provider supplies one.
                    right = lastColumn ? 0 : dividerWidth;
                }
            }
        }
        outRect.set(left, top, right, bottom);
    }
}
