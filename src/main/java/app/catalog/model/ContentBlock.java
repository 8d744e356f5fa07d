/*
 * Holds a titled block of text, parcelled as title then content. One getter hands the trimmed
 * content to HtmlUtils.wrapHtmlForDisplay to prepare it for display.
 */
package app.catalog.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.shop.util.HtmlUtils;

import java.io.Serializable;

public class ContentBlock implements Parcelable, Serializable {

    //region FIELDS

    private String title;
    private String content;

    //endregion FIELDS

    //region GETTERS

    public String getContent() {
        return content;
    }

    /**
     * A null body yields an empty string without calling the formatter. Otherwise surrounding
     * whitespace is trimmed first, so " <p>x</p>\n" reaches the formatter as "<p>x</p>".
     */
    public String getContentFormatted(Context context) {
        if (content == null) {
            return "";
        }
        else {
            return HtmlUtils.wrapHtmlForDisplay(context, content.trim());
        }
    }

    public String getTitle() {
        return title;
    }

    //endregion GETTERS

    //region PARCELABLE

    public ContentBlock(Parcel in) {
        // Reads title, then content, in the same order writeToParcel writes them.
        title = in.readString();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentBlock> CREATOR = new Creator<ContentBlock>() {
        @Override
        public ContentBlock createFromParcel(Parcel in) {
            return new ContentBlock(in);
        }

        @Override
        public ContentBlock[] newArray(int size) {
            return new ContentBlock[size];
        }
    };

    //endregion PARCELABLE
}
