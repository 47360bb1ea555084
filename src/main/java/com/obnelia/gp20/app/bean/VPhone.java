/*
 * Holds one voice number's alias and phone and passes it between components as a Parcelable,
 * writing alias then phone and reading them back in that order.
 */
package com.obnelia.gp20.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One voice number of a host.
 */
public class VPhone implements Parcelable {
    private String alias;
    private String phone;

    public VPhone() {
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public static final Creator<VPhone> CREATOR = new Creator<VPhone>() {
        @Override
        public VPhone createFromParcel(Parcel in) {
            return new VPhone(in);
        }

        @Override
        public VPhone[] newArray(int size) {
            return new VPhone[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected VPhone(Parcel parcel) {
        // These reads must follow writeToParcel's order. Swapping the two lines would show the
        // phone number as the alias.
        alias = parcel.readString();
        phone = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(alias);
        parcel.writeString(phone);
    }
}
