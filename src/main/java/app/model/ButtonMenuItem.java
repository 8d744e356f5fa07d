/*
 * A menu entry that is only a BACK or CLOSE button: it has zero level, identifier and type, no
 * name, url or children, and it parcels its button type after the fields MenuItem2 writes.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ButtonMenuItem extends MenuItem2 implements Parcelable, Serializable {
    public enum ButtonType {
        BACK, CLOSE
    }

    private ButtonType buttonType;

    public ButtonMenuItem(ButtonType buttonType) {
        super(0, 0, null, 0, null, null);
        this.buttonType = buttonType;
    }

    public ButtonMenuItem(Parcel in) {
        super(in);
        // Reads the ordinal that writeToParcel appends after the base fields, where -1 means no
        // type; reordering the ButtonType constants changes which type a parcelled number maps to.
        int tmpButtonType = in.readInt();
        buttonType = tmpButtonType == -1 ? null : ButtonType.values()[tmpButtonType];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(buttonType == null ? -1 : buttonType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ButtonMenuItem> CREATOR = new Creator<ButtonMenuItem>() {
        @Override
        public ButtonMenuItem createFromParcel(Parcel in) {
            return new ButtonMenuItem(in);
        }

        @Override
        public ButtonMenuItem[] newArray(int size) {
            return new ButtonMenuItem[size];
        }
    };

    public ButtonType getButtonType() {
        return buttonType;
    }

}
