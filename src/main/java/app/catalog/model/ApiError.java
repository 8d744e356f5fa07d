/*
 * Holds the error messages parsed from a JSON error response and passes them between Android
 * components as a Parcelable. getErrorMessage never returns null or an empty array.
 */
package app.catalog.model;

import com.google.gson.annotations.SerializedName;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ApiError implements Parcelable, Serializable {

    //region FIELDS

    @SerializedName("errormessage")
    private String[] errorMessage;

    //endregion FIELDS

    //region CONSTRUCTORS

    public ApiError() {
    }

    public ApiError(String[] errorMessage) {
        this.errorMessage = errorMessage;
    }

    //endregion CONSTRUCTORS

    //region GETTERS

    public String[] getErrorMessage() {
        // A null array and a zero-length array both fall back to a one-element array, so callers
        // can always read index 0. For example, "errormessage": [] yields {"error"}.
        if (errorMessage == null || errorMessage.length == 0) {
            return new String[] {"error"};
        }
        else {
            return errorMessage;
        }
    }

    //endregion GETTERS

    //region PARCELABLE

    public ApiError(Parcel in) {
        errorMessage = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(errorMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    //endregion PARCELABLE

    public static final Creator<ApiError> CREATOR = new Creator<ApiError>() {
        @Override
        public ApiError createFromParcel(Parcel in) {
            return new ApiError(in);
        }

        @Override
        public ApiError[] newArray(int size) {
            return new ApiError[size];
        }
    };
}
