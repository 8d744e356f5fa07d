/*
 * A menu entry built from a configuration menu item and tagged with a MenuType such as HOME or
 * SUBCATEGORY. It starts with an empty, growable child list and parcels its type after the fields
 * that MenuItem2 writes.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuCategoryItem extends MenuItem2 implements Parcelable, Serializable {
    public enum MenuType {
        SUBITEM, SUBCATEGORY, ITEM, HOME, SETTINGS
    }

    private MenuType menuType;

    public MenuCategoryItem(int rootLevel, long identifier, app.config.model.MenuItem2 menuItem, MenuType menuType) {
        super(rootLevel, identifier, menuItem, new ArrayList<MenuItem2>());
        this.menuType = menuType;
    }

    public MenuCategoryItem(Parcel in) {
        super(in);
        int tmpMenuType = in.readInt();
        // Reads the ordinal appended by writeToParcel, with -1 for null; children inside the
        // parcel come back as plain MenuItem2 nodes, so only this top-level item keeps its type.
        menuType = tmpMenuType == -1 ? null : MenuType.values()[tmpMenuType];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(menuType == null ? -1 : menuType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MenuCategoryItem> CREATOR = new Creator<MenuCategoryItem>() {
        @Override
        public MenuCategoryItem createFromParcel(Parcel in) {
            return new MenuCategoryItem(in);
        }

        @Override
        public MenuCategoryItem[] newArray(int size) {
            return new MenuCategoryItem[size];
        }
    };

    public MenuType getMenuType() {
        return menuType;
    }
}
