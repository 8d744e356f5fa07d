/*
 * Immutable holder that bundles an Activity, a string key and a permission flag array into one
 * Marker object; the array reference is stored as given, not copied.
 */
package app.shop.util;

import android.app.Activity;

import app.marker.Marker;

public final class ActivityArgs implements Marker {
   public final Activity activity;
   public final String key;
   public final boolean[] permissions;

   public ActivityArgs(boolean[] permissions, Activity activity, String key) {
      this.permissions = permissions;
      this.activity = activity;
      this.key = key;
   }
}
