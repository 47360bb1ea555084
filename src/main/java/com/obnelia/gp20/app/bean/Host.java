/*
 * Carries one row of the host table as fifteen nullable strings, so screens can read and edit it
 * and pass it between Android components. DeviceDao's findHost and findAllHost fill it through the
 * setters, mapping each column by position. As a Parcelable it is flattened by writeToParcel and
 * rebuilt by the Parcel constructor, which reads the strings back in the same order. That shared
 * order is the only link between the two, so a field added to one must be added at the same place
 * in the other. No value is checked or converted here.
 */
package com.obnelia.gp20.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Host implements Parcelable {
    /**
     * Holds the host row's _id as text. findHost copies the id it was asked for, findAllHost reads
     * it from the cursor, and it stays null when no row was found.
     */
    private String id;
    private String alias;//代号
    private String number;//号码
    private String pw;//密码
    private String hostID;//登录ID
    private String dTimes;//拨号次数
    private String vNumber;
    private String tTimes;
    /**
     * Filled from the table column named switch; the field name differs from the column name.
     */
    private String switches;
    private String isInit;
    private String mTime;
    private String pgmTime;
    private String pgmSet;
    private String pgmEvent;
    private String pgmAlarm;

    public String getPgmTime() {
        return pgmTime;
    }

    public void setPgmTime(String pgmTime) {
        this.pgmTime = pgmTime;
    }

    public String getPgmSet() {
        return pgmSet;
    }

    public void setPgmSet(String pgmSet) {
        this.pgmSet = pgmSet;
    }

    public String getPgmEvent() {
        return pgmEvent;
    }

    public void setPgmEvent(String pgmEvent) {
        this.pgmEvent = pgmEvent;
    }

    public String getPgmAlarm() {
        return pgmAlarm;
    }

    public void setPgmAlarm(String pgmAlarm) {
        this.pgmAlarm = pgmAlarm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsInit() {
        return isInit;
    }

    public void setIsInit(String isInit) {
        this.isInit = isInit;
    }

    public String getSwitches() {
        return switches;
    }

    public void setSwitches(String switches) {
        this.switches = switches;
    }

    public Host() {
    }

    public String getHostID() {
        return hostID;
    }

    public void setHostID(String hostID) {
        this.hostID = hostID;
    }

    public String getdTimes() {
        return dTimes;
    }

    public void setdTimes(String dTimes) {
        this.dTimes = dTimes;
    }

    public String getvNumber() {
        return vNumber;
    }

    public void setvNumber(String vNumber) {
        this.vNumber = vNumber;
    }

    public String gettTimes() {
        return tTimes;
    }

    public void settTimes(String tTimes) {
        this.tTimes = tTimes;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPw() {
        return pw;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    /**
     * Android looks up this public static CREATOR field by name when unparcelling, so it must keep
     * this exact name and type.
     */
    public static final Creator<Host> CREATOR = new Creator<Host>() {
        @Override
        public Host createFromParcel(Parcel in) {
            return new Host(in);
        }

        @Override
        public Host[] newArray(int size) {
            return new Host[size];
        }
    };


    /**
     * Reads must stay in the writeToParcel order. Swapping two lines would, for example, put the
     * number into alias and the alias into number without any error.
     */
    protected Host(Parcel parcel) {
        id = parcel.readString();
        alias = parcel.readString();
        number = parcel.readString();
        pw = parcel.readString();
        hostID = parcel.readString();
        dTimes = parcel.readString();
        vNumber = parcel.readString();
        tTimes = parcel.readString();
        switches = parcel.readString();
        isInit = parcel.readString();
        mTime = parcel.readString();
        pgmTime = parcel.readString();
        pgmSet = parcel.readString();
        pgmEvent = parcel.readString();
        pgmAlarm = parcel.readString();
    }


    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which matches a class that writes only
        // strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeString accepts null and readString gives null back, so fields that were never set
        // survive the round trip as null.
        parcel.writeString(id);
        parcel.writeString(alias);
        parcel.writeString(number);
        parcel.writeString(pw);
        parcel.writeString(hostID);
        parcel.writeString(dTimes);
        parcel.writeString(vNumber);
        parcel.writeString(tTimes);
        parcel.writeString(switches);
        parcel.writeString(isInit);
        parcel.writeString(mTime);
        parcel.writeString(pgmTime);
        parcel.writeString(pgmSet);
        parcel.writeString(pgmEvent);
        parcel.writeString(pgmAlarm);
    }
}
