/*
 * On click, reads each product id from the recently viewed table, newest first by date_time_ms,
 * and passes them as a long array to the HomeFragment's callbacks.applyIds. An empty table or a
 * null cursor results in no call.
 */
package app.shop.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public final class RecentlyViewedClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public RecentlyViewedClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        SQLiteOpenHelper helper = fragment.dbHelper;
        long[] recentViewed;
        // The read and the database close run while holding the helper's lock, so they do not
        // overlap with other code that synchronizes on the same helper.
        synchronized (helper) {
            // Product ids of recently viewed products, newest first
            ArrayList<Long> productIds = new ArrayList<>();
            SQLiteDatabase database = helper.getReadableDatabase();
            Cursor cursor = database.query("products_recently_viewed_table", null, null, null, null, null,
                    String.format("%s DESC", "date_time_ms"));
            // A null cursor is skipped and leaves the list empty.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        productIds.add(cursor.getLong(cursor.getColumnIndex("product_id")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            database.close();
            // The boxed ids are unboxed into the primitive array applyIds takes; ids 7 then 3
            // become {7, 3}.
            recentViewed = ArrayUtils.toPrimitive(productIds.toArray(new Long[0]));
        }
        // Only a non-empty result is passed on.
        if (recentViewed != null && recentViewed.length > 0)
            fragment.callbacks.applyIds(recentViewed);
    }
}
