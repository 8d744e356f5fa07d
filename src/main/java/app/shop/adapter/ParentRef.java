/*
 * Implements ProductMarker while only keeping a reference to a HomePageAdapter; it declares no
 * methods of its own.
 */
package app.shop.adapter;

import app.callbacks.ProductMarker;

/* compiled from: lambda */
public final /* synthetic */ class ParentRef implements ProductMarker {
    public final /* synthetic */ HomePageAdapter f$0;

    public ParentRef(HomePageAdapter homePageAdapter) {
        this.f$0 = homePageAdapter;
    }


}
