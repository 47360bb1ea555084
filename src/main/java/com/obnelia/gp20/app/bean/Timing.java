/*
 * Holds one timing plan entry as five strings and moves it between components as a Parcelable.
 * writeToParcel and the Parcel constructor keep the same field order: alias, isOpen, lock, unlock,
 * week.
 */
package com.obnelia.gp20.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One timing plan entry: isOpen "1" on, lock/unlock as HHMM, week as seven "0"/"1" flags.
 */
public class Timing implements Parcelable {
    private String alias;
    private String isOpen;
    /**
     * Times are kept as text, so "0730" keeps its leading zero and lock "2230" with unlock "0600"
     * reads as 22:30 and 06:00.
     */
    private String lock;
    private String unlock;
    private String week;

    public Timing() {
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getUnlock() {
        return unlock;
    }

    public void setUnlock(String unlock) {
        this.unlock = unlock;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * Rebuilds a Timing through the protected Parcel constructor. newArray returns an array of
     * nulls.
     */
    public static final Creator<Timing> CREATOR = new Creator<Timing>() {
        @Override
        public Timing createFromParcel(Parcel in) {
            return new Timing(in);
        }

        @Override
        public Timing[] newArray(int size) {
            return new Timing[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Timing(Parcel parcel) {
        // These reads must follow writeToParcel's order. With five strings of similar form, a
        // swapped lock and unlock would silently reverse the plan's times.
        alias = parcel.readString();
        isOpen = parcel.readString();
        lock = parcel.readString();
        unlock = parcel.readString();
        week = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(alias);
        parcel.writeString(isOpen);
        parcel.writeString(lock);
        parcel.writeString(unlock);
        parcel.writeString(week);
    }
}
