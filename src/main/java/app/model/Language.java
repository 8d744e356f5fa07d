package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;

/**
 * A language of the newsletter language list (assets json/languages.json, entries
 * {"code", "name", "nativeName"}), read with Gson.
 */
public class Language implements Parcelable, Serializable, Cloneable {
    private String code;
    private String name;
    private String nativeName;

    public Language() {
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        // Never returns null; the list filter calls toLowerCase on it.
        return name != null ? name : "";
    }

    public String getNativeName() {
        return nativeName != null ? nativeName : "";
    }

    /**
     * A field-by-field copy; all fields are Strings. If cloning fails, the error is recorded and
     * null is returned.
     */
    @Override
    public Object clone() {
        Language language = null;
        try {
            language = (Language) super.clone();
        } catch (CloneNotSupportedException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return language;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.nativeName);
    }

    public Language(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.nativeName = in.readString();
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel source) {
            return new Language(source);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
