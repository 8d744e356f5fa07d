/*
 * Models one review: a star rating, the author, the text and the date-time as a raw string. It is
 * Parcelable and writes its fields in the order its Parcel constructor reads them. For display it
 * can reformat the stored date-time into a shorter date-only form.
 */
package app.catalog.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.io.Serializable;

/**
 * Review object
 */
public class Review implements Parcelable, Serializable {

    private long id;

    private float stars; // rating stars

    private String author;

    private String content;

    /**
     * Kept as raw text; getDateTimeFormatted can parse it only when it follows the yyyy-MM-dd
     * HH:mm:ss layout.
     */
    @SerializedName("datetime")
    private String dateTime;

    public long getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public float getStars() {
        return stars;
    }

    public String getContent() {
        return content;
    }

    public String getDateTime() {
        return dateTime;
    }

    // ===============================================================
    // Parcelable
    // ===============================================================

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeFloat(this.stars);
        dest.writeString(this.author);
        dest.writeString(this.content);
        dest.writeString(this.dateTime);
    }

    public Review(Parcel in) {
        this.id = in.readLong();
        this.stars = in.readFloat();
        this.author = in.readString();
        this.content = in.readString();
        this.dateTime = in.readString();
    }

    public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
        @Override
        public Review createFromParcel(Parcel source) {
            return new Review(source);
        }

        @Override
        public Review[] newArray(int size) {
            return new Review[size];
        }
    };

    /**
     * @return dd-MM-yy formatted date time, or the raw date time if it cannot be parsed
     */
    public String getDateTimeFormatted() {
        try {
            // Parses and then prints with a shorter pattern: day and year swap ends, the
            // four-digit year becomes two digits, and the time of day is dropped.
            DateTime localDateTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(dateTime);
            return DateTimeFormat.forPattern("dd-MM-yy").print(localDateTime);
        } catch (UnsupportedOperationException | IllegalArgumentException | NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
        return dateTime;
    }
}
