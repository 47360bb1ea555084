/*
 * Opens hostInfo.db at schema version 2 and builds its fixed tables. A fresh install gets host and
 * newCamera in onCreate, while a database still at version 1 only gains newCamera in onUpgrade.
 * The per-host zone, voice, sms and timing tables are made at run time by DeviceDao.createExe, so
 * this versioning does not cover them.
 */
package com.obnelia.gp20.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DevicesDBOpenHelper extends SQLiteOpenHelper {


    public DevicesDBOpenHelper(Context context) {
        super(context, "hostInfo.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The column is named switch here, while Host keeps it in the field switches.
        String sql = "create table host (_id integer primary key autoincrement,alias varchar(20),number varchar(20),pw varchar(20),hostID varchar(20),dTimes varchar(5),vNumber varchar(5),tTimes varchar(10),mTime varchar(10),switch varchar(10),isInit varchar(5),pgmTime varchar(10),pgmSet varchar(10),pgmEvent varchar(10),pgmAlarm varchar(10))";
        sqLiteDatabase.execSQL(sql);
        String newCamera = "create table newCamera (_id integer primary key autoincrement,contactId varchar(20),name varchar(20),pwd varchar(20),status varchar(5),ip varchar(20),gatewayDID varchar(20),isBind varchar(5))";
        sqLiteDatabase.execSQL(newCamera);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // A version-1 database already has host, so only newCamera is added. A later version bump
        // would need its own branch here and the same change in onCreate.
        if (oldVersion < 2) {
            String newCamera = "create table newCamera (_id integer primary key autoincrement,contactId varchar(20),name varchar(20),pwd varchar(20),status varchar(5),ip varchar(20),gatewayDID varchar(20),isBind varchar(5))";
            sqLiteDatabase.execSQL(newCamera);
        }
    }
}
