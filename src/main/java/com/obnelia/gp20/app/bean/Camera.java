/*
 * Holds one camera as seven strings and carries it between components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The no-argument constructor and the setters build
 * an instance field by field; ShakeManager's search, for example, fills only ID and IP.
 */
package com.obnelia.gp20.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One camera: its id (contactId), name, password, status, IP address, bound state ("1" bound,
 * "0" not) and the DID of the alarm host it is bound to.
 */
public class Camera implements Parcelable {
    private String ID;
    private String name;
    private String pwd;
    private String status;
    private String IP;
    private String isBind;
    private String did;

    public Camera() {
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getIsBind() {
        return isBind;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * The Parcelable mechanism looks up this static field to rebuild a Camera from a parcel.
     * newArray only allocates the array, so every slot is null.
     */
    public static final Creator<Camera> CREATOR = new Creator<Camera>() {
        @Override
        public Camera createFromParcel(Parcel in) {
            return new Camera(in);
        }

        @Override
        public Camera[] newArray(int size) {
            return new Camera[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Camera(Parcel parcel) {
        // A field added or moved must change here and in writeToParcel alike. Reads are
        // positional, so swapping the name and pwd lines would put the password into name without
        // any error.
        ID = parcel.readString();
        name = parcel.readString();
        pwd = parcel.readString();
        status = parcel.readString();
        IP = parcel.readString();
        isBind = parcel.readString();
        did = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 says the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null field is written as a null string and reads back as null, so unset fields such as
        // status survive the round trip as null.
        parcel.writeString(ID);
        parcel.writeString(name);
        parcel.writeString(pwd);
        parcel.writeString(status);
        parcel.writeString(IP);
        parcel.writeString(isBind);
        parcel.writeString(did);
    }
}
