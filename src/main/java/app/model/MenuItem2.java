/*
 * A parcelable node in a menu tree that holds a level, an identifier, a display name, an integer
 * type id, a url and child nodes. It can be built from another node or from a configuration menu
 * item, and getAsMenu turns it back into a configuration item. Parcelling writes the tree
 * depth-first in the typed-list layout that the Parcel constructor reads with
 * createTypedArrayList, so children always come back as plain MenuItem2.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class MenuItem2 implements Parcelable, Serializable {
    private int rootLevel;
    private long identifier;
    private String name;
    /**
     * Holds the id() of a configuration MenuItemType; getType maps it back to the enum.
     */
    private int type;
    private String url;
    private List<MenuItem2> subMenus;

    public MenuItem2(int rootLevel, long identifier, String name, int type, String url, List<MenuItem2> subMenus) {
        this.rootLevel = rootLevel;
        this.identifier = identifier;
        this.name = name;
        this.type = type;
        this.url = url;
        this.subMenus = subMenus;
    }

    /**
     * Copies the other node's fields but shares its child list instead of copying it.
     */
    public MenuItem2(int rootLevel, long identifier, MenuItem2 menuItem2) {
        this.rootLevel = rootLevel;
        this.identifier = identifier;
        this.name = menuItem2.getName();
        this.type = menuItem2.getType().id();
        this.url = menuItem2.getUrl();
        this.subMenus = menuItem2.getSubMenus();
    }

    public MenuItem2(int rootLevel, long identifier, app.config.model.MenuItem2 menuItem, List<MenuItem2> subMenus) {
        this.rootLevel = rootLevel;
        this.identifier = identifier;
        this.name = menuItem.getName();
        this.type = menuItem.getType().id();
        this.url = menuItem.getUrl();
        this.subMenus = subMenus;
    }

    public MenuItem2(Parcel in) {
        rootLevel = in.readInt();
        identifier = in.readLong();
        name = in.readString();
        type = in.readInt();
        url = in.readString();
        // Expects a count, or -1 for null, and then a presence flag before each entry's fields,
        // which is the layout writeNode produces.
        subMenus = in.createTypedArrayList(MenuItem2.CREATOR);
    }

    public static final Creator<MenuItem2> CREATOR = new Creator<MenuItem2>() {
        @Override
        public MenuItem2 createFromParcel(Parcel in) {
            return new MenuItem2(in);
        }

        @Override
        public MenuItem2[] newArray(int size) {
            return new MenuItem2[size];
        }
    };

    /**
     * Keeps only name, type and url; level, identifier and children are dropped.
     */
    public app.config.model.MenuItem2 getAsMenu() {
        return new app.config.model.MenuItem2(name, type, url);
    }

    public long getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public int getRootLevel() {
        return rootLevel;
    }

    public List<MenuItem2> getSubMenus() {
        return subMenus;
    }

    // Maps the stored type id back to its enum value, NONE if unknown
    public app.config.model.MenuItem2.MenuItemType getType() {
        for (app.config.model.MenuItem2.MenuItemType typ : app.config.model.MenuItem2.MenuItemType.values()) {
            if (type == typ.id()) return typ;
        }

        return app.config.model.MenuItem2.MenuItemType.NONE;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeNode(dest);
    }

    /**
     * Writes this node's own fields and its children as plain MenuItem2 nodes, so a subclass's
     * extra field never reaches the children that the Parcel constructor reads back with
     * MenuItem2.CREATOR.
     */
    private void writeNode(Parcel dest) {
        dest.writeInt(rootLevel);
        dest.writeLong(identifier);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(url);
        // Writing -1 makes createTypedArrayList return null, so a null child list survives the
        // round trip.
        if (subMenus == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(subMenus.size());
        // For example, children [A, null] write 2, then 1 followed by A's fields, then 0, and are
        // read back as [A, null].
        for (MenuItem2 item : subMenus) {
            if (item == null) {
                dest.writeInt(0);
                continue;
            }
            dest.writeInt(1);
            item.writeNode(dest);
        }
    }
}
