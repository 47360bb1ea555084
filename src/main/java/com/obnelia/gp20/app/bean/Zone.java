/*
 * Holds one zone-table row as eight strings and a boolean select, and moves it between components
 * as a Parcelable. writeToParcel writes the eight strings and then select as one byte. The Parcel
 * constructor reads them back in that order, so select also survives a parcel round trip.
 */
package com.obnelia.gp20.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a host's zone table. type01/type02/type03 hold the bypass, welcome area and
 * monitoring flags ("0" none, "1" off, "2" on); leixing is the zone type "0".."7"; select marks a
 * zone picked in the add dialog and is not stored.
 */
public class Zone implements Parcelable {
    private String id;
    private String rank;
    private String name;
    private String type01;
    private String type02;
    private String type03;
    /**
     * The zone type as one character "0".."7". SetTypeUtil.setZoneType turns it into its name and
     * gives "" for any other value, including null.
     */
    private String leixing;
    private String pgmSet;
    /**
     * select is the only non-string field and defaults to false for a new Zone.
     */
    private boolean select;

    public Zone() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType01() {
        return type01;
    }

    public void setType01(String type01) {
        this.type01 = type01;
    }

    public String getType02() {
        return type02;
    }

    public void setType02(String type02) {
        this.type02 = type02;
    }

    public String getType03() {
        return type03;
    }

    public void setType03(String type03) {
        this.type03 = type03;
    }

    public String getLeixing() {
        return leixing;
    }

    public void setLeixing(String leixing) {
        this.leixing = leixing;
    }

    public String getPgmSet() {
        return pgmSet;
    }

    public void setPgmSet(String pgmSet) {
        this.pgmSet = pgmSet;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Rebuilds a Zone through the protected Parcel constructor. newArray returns an array of
     * nulls.
     */
    public static final Creator<Zone> CREATOR = new Creator<Zone>() {
        @Override
        public Zone createFromParcel(Parcel in) {
            return new Zone(in);
        }

        @Override
        public Zone[] newArray(int size) {
            return new Zone[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Zone(Parcel parcel) {
        id = parcel.readString();
        rank = parcel.readString();
        name = parcel.readString();
        type01 = parcel.readString();
        type02 = parcel.readString();
        type03 = parcel.readString();
        leixing = parcel.readString();
        pgmSet = parcel.readString();
        // select travels as a single byte, and any non-zero byte reads back as true. It must stay
        // the last read, to match the last write below.
        select = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(rank);
        parcel.writeString(name);
        parcel.writeString(type01);
        parcel.writeString(type02);
        parcel.writeString(type03);
        parcel.writeString(leixing);
        parcel.writeString(pgmSet);
        // true becomes 1 and false becomes 0, written after all eight strings so the constructor's
        // final readByte finds it.
        parcel.writeByte((byte) (select ? 1 : 0));
    }
}
