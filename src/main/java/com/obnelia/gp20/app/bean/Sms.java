/*
 * Holds one SMS number's alias, phone and relay status as three strings and passes it between
 * components as a Parcelable. The fields are written and read in the same fixed order.
 */
package com.obnelia.gp20.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One SMS number of a host; status holds the three relay flags, e.g. "101".
 */
public class Sms implements Parcelable {
    private String alias;
    private String phone;
    private String status;

    public Sms() {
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Rebuilds an Sms through the protected Parcel constructor. newArray returns an array of
     * nulls.
     */
    public static final Creator<Sms> CREATOR = new Creator<Sms>() {
        @Override
        public Sms createFromParcel(Parcel in) {
            return new Sms(in);
        }

        @Override
        public Sms[] newArray(int size) {
            return new Sms[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Sms(Parcel parcel) {
        // The order alias, phone, status must match writeToParcel, because a mismatch swaps values
        // instead of failing; for example, status "101" could land in phone.
        alias = parcel.readString();
        phone = parcel.readString();
        status = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(alias);
        parcel.writeString(phone);
        parcel.writeString(status);
    }
}
