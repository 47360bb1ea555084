/*
 * Reads and writes every table in hostInfo.db through DevicesDBOpenHelper: the host table, the
 * newCamera table, and the per-host zone, voice, sms and timing tables whose names end in a host's
 * _id. A host is inserted with add, then createExe makes its four tables with that id as suffix.
 * After that, addZone, addVPhone, addSms and addTiming have somewhere to write, and delete removes
 * the row and drops the same four tables. Each public method opens its own database handle for its
 * work. Most writes to host and newCamera then fire a change notice on the host uri so observers
 * can reload.
 */
package com.obnelia.gp20.app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.obnelia.gp20.app.MyApplication;
import com.obnelia.gp20.app.bean.Camera;
import com.obnelia.gp20.app.bean.Host;
import com.obnelia.gp20.app.bean.Sms;
import com.obnelia.gp20.app.bean.Timing;
import com.obnelia.gp20.app.bean.VPhone;
import com.obnelia.gp20.app.bean.Zone;
import com.obnelia.gp20.app.db.DevicesDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao {
    /**
     * Used only as the key for notifyChange. Every notifying method, camera ones included, signals
     * this same host uri, so observers cannot tell which table changed.
     */
    Uri uri=Uri.parse("content://com.jade.gp20.db/host");
    private DevicesDBOpenHelper helper;
    /**
     * Kept for getContentResolver in the host-table methods; the camera methods use
     * MyApplication.app instead.
     */
    private Context context;

    public DeviceDao(Context context) {
        helper = new DevicesDBOpenHelper(context);
        this.context = context;
    }


    /**
     * Returns the new _id from insert, or -1 if the insert failed. The change notice is sent
     * either way.
     */
    public long add(String alias, String number, String pw) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("alias", alias);
        contentValues.put("number", number);
        contentValues.put("pw", pw);
        // Every column besides alias, number and pw starts from these fixed strings. isInit begins
        // as "0" until updateStatus or updateValue changes it.
        contentValues.put("hostID", "1234");
        contentValues.put("dTimes", "7");
        contentValues.put("vNumber", "6");
        contentValues.put("tTimes", "6");
        contentValues.put("mTime", "24");
        contentValues.put("switch", "110000");
        contentValues.put("isInit", "0");
        contentValues.put("pgmTime", "50");
        contentValues.put("pgmSet", "0");
        contentValues.put("pgmEvent", "0");
        contentValues.put("pgmAlarm", "00000000");
        // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing, and
        // that value is passed straight back.
        long result = db.insert("host", null, contentValues);
        context.getContentResolver().notifyChange(uri, null);
        db.close();
        return result;
    }


    /**
     * Shares its name with the host add but takes seven strings and writes to newCamera. The first
     * argument goes into contactId, not _id; contactId is the key that deleteCamera and
     * updatestatus match on.
     */
    public long add(String id,String name,String pwd,String status,String ip,String gatewayDID,String isBind) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("contactId", id);
        contentValues.put("name", name);
        contentValues.put("pwd", pwd);
        contentValues.put("status", status);
        contentValues.put("ip", ip);
        contentValues.put("gatewayDID", gatewayDID);
        contentValues.put("isBind", isBind);
        long result = db.insert("newCamera", null, contentValues);
        MyApplication.app.getContentResolver().notifyChange(uri, null);
        db.close();
        return result;
    }

    /**
     * hostId becomes part of four table names, so "3" gives zone3, voice3, sms3 and timing3. The
     * later add, find and delete calls must use the same suffix. The statements have no IF NOT
     * EXISTS, so a second call for one id throws on the first statement.
     */
    public void createExe(String hostId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "create table zone" + hostId + " (_id integer primary key autoincrement,alias varchar(20),type01 varchar(5),type02 varchar(5),type03 varchar(5),leixing varchar(20),rank varchar(5),pgmSet varchar(5))";
        String sql02 = "create table voice" + hostId + " (_id integer primary key autoincrement,alias varchar(20),phone varchar(20))";
        String sql03 = "create table sms" + hostId + " (_id integer primary key autoincrement,alias varchar(20),phone varchar(20),status varchar(10))";
        String sql04 = "create table timing" + hostId + " (_id integer primary key autoincrement,alias varchar(20),isOpen varchar(5),lock varchar(20),unlock varchar(20),week varchar(10))";
        // The four statements run one by one outside a transaction, so a failure partway through
        // leaves the tables already made in place.
        db.execSQL(sql);
        db.execSQL(sql02);
        db.execSQL(sql03);
        db.execSQL(sql04);
    }


    /**
     * table must be the full name, such as zone3, not just the host id. Returns the new _id or -1.
     * Zone.getName is stored in the alias column, and no change notice is sent.
     */
    public long addZone(Zone zone, String table) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("alias", zone.getName());
        contentValues.put("type01", zone.getType01());
        contentValues.put("type02", zone.getType02());
        contentValues.put("type03", zone.getType03());
        contentValues.put("leixing", zone.getLeixing());
        contentValues.put("rank", zone.getRank());
        contentValues.put("pgmSet", zone.getPgmSet());
        return db.insert(table, null, contentValues);
    }

    /**
     * Writes alias and phone into a voice table named in full, such as voice3. Returns the new _id
     * or -1.
     */
    public long addVPhone(VPhone vPhone, String table) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("alias", vPhone.getAlias());
        contentValues.put("phone", vPhone.getPhone());
        return db.insert(table, null, contentValues);
    }

    /**
     * Writes alias, phone and status into an sms table named in full, such as sms3.
     */
    public long addSms(Sms sms, String table) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("alias", sms.getAlias());
        contentValues.put("phone", sms.getPhone());
        contentValues.put("status", sms.getStatus());
        return db.insert(table, null, contentValues);
    }

    /**
     * Writes one timing row into a table named in full, such as timing3. Each string, week
     * included, is stored exactly as given.
     */
    public long addTiming(Timing timing, String table) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("alias", timing.getAlias());
        contentValues.put("isOpen", timing.getIsOpen());
        contentValues.put("lock", timing.getLock());
        contentValues.put("unlock", timing.getUnlock());
        contentValues.put("week", timing.getWeek());
        return db.insert(table, null, contentValues);
    }





    /**
     * id is the host's _id and also the suffix of its four tables. The tables are dropped with IF
     * EXISTS, so a host whose tables were never made still deletes. The return value counts only
     * host rows removed: 1, or 0 when no row has this _id.
     */
    public int delete(String id) {//从主表删除
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete("host", "_id=?", new String[]{id});
        db.execSQL("DROP TABLE IF EXISTS zone" + id);
        db.execSQL("DROP TABLE IF EXISTS voice" + id);
        db.execSQL("DROP TABLE IF EXISTS sms" + id);
        db.execSQL("DROP TABLE IF EXISTS timing" + id);
        context.getContentResolver().notifyChange(uri, null);
        db.close();
        return result;
    }


    /**
     * Removes every camera row with this contactId and returns how many rows went.
     */
    public int deleteCamera(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete("newCamera", "contactId=?", new String[]{id});
        MyApplication.app.getContentResolver().notifyChange(uri, null);
        db.close();
        return result;
    }

    public int deleteZone(String hostId, String rank) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // hostId is the table suffix. Every row with this rank is removed.
        int result = db.delete("zone" + hostId, "rank=?", new String[]{rank});
        db.close();
        return result;
    }

    /**
     * Empties host one phone number at a time. Each row's number (column 1 of the alias, number,
     * pw projection) is deleted wherever it appears, and the counts are summed. With numbers A, A
     * and B, the first A removes two rows, so the total is 3. Per-host tables are left in place
     * and no change notice is sent.
     */
    public int deleteAll() {
        int result = 0;
        SQLiteDatabase db = helper.getWritableDatabase();// 创建或升级并且返回可读写的数据库
        Cursor query = db.query("host", new String[]{"alias", "number", "pw"},
                null, null, null, null, null);// 查询条件
        //9、解析cursor
        while (query.moveToNext()) {// 遍历的移动
            String phone = query.getString(1);
            result += db.delete("host", "number=?", new String[]{phone});
        }
        query.close();
        db.close();
        return result;
    }


    /**
     * Writes the new isInit value into every host row with this alias. Returns the count of rows
     * changed.
     */
    public int updateStatus(String alias, String isInit) {//修改主表数据
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("isInit", isInit);
        int result = db.update("host", contentValues, "alias=?",
                new String[]{alias});
        context.getContentResolver().notifyChange(uri, null);
        db.close();
        return result;
    }

    /**
     * Sets column to value in table rows where keyColumn equals keyValue. For example ("3",
     * "rank", "x", "alias", "zone5") sets alias to "x" where rank is "3" in zone5. Column and
     * table names go into the SQL text as given, so they must be real names; only keyValue and
     * value are bound as values. The host uri is notified whatever table is changed.
     */
    public int updateValue(String keyValue,String keyColumn,String value,String column,String table) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(column, value);
        int result = db.update(table, contentValues, keyColumn + "=?",
                new String[]{keyValue});
        context.getContentResolver().notifyChange(uri, null);
        db.close();
        return result;
    }

    /**
     * Unlike updateStatus, which sets isInit in host by alias, this sets status in newCamera by
     * contactId. It returns the number of rows changed.
     */
    public int updatestatus(String contactId, String status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", status);
        int result = db.update("newCamera", contentValues, "contactId=?",
                new String[]{contactId});
        MyApplication.app.getContentResolver().notifyChange(uri, null);
        db.close();
        return result;
    }

    /**
     * Returns column of the first row whose keyColumn equals keyValue. Returns null when no row
     * matches, and also when the stored value is null.
     */
    public String findValue(String keyValue,String keyColumn,String column,String table) {
        String value = null;
        //1、获取数据库对象
        SQLiteDatabase db = helper.getReadableDatabase();// 创建或升级并且返回可读写的数据库
        // keyValue is bound as a value, while column, keyColumn and table go into the SQL text as
        // given.
        Cursor query = db.query(table, new String[]{column},
                keyColumn + "=?", new String[]{keyValue}, null, null, null);// 查询条件
        //9、解析cursor
        boolean exist = query.moveToNext();
        if (exist) {//判断存在
            value = query.getString(0);
        }
        query.close();
        db.close();
        return value;
    }


    /**
     * Collects column from every row whose keyColumn equals keyValue, in cursor order. An empty
     * list means no match, and a stored null is added as a null element.
     */
    public List<String> findValue02(String keyValue,String keyColumn,String column,String table) {
        List<String> strings = new ArrayList<>();
        String value = null;
        //1、获取数据库对象
        SQLiteDatabase db = helper.getReadableDatabase();// 创建或升级并且返回可读写的数据库
        Cursor query = db.query(table, new String[]{column},
                keyColumn + "=?", new String[]{keyValue}, null, null, null);// 查询条件
        //9、解析cursor
        while (query.moveToNext()){
            value = query.getString(0);
            strings.add(value);
        }
        query.close();
        db.close();
        return strings;
    }

    /**
     * Always returns a Host. When no row has this _id every field, id included, stays null, so
     * callers can test getId() for null.
     */
    public Host findHost(String id) {
        Host host = new Host();
        //1、获取数据库对象
        SQLiteDatabase db = helper.getReadableDatabase();// 创建或升级并且返回可读写的数据库
        // _id is not in this projection, so index 0 is alias. findAllHost includes _id, so its
        // indices are one higher.
        Cursor query = db.query("host", new String[]{"alias", "number",
                        "pw", "hostID", "dTimes", "vNumber", "tTimes", "mTime", "switch", "isInit", "pgmTime", "pgmSet", "pgmEvent", "pgmAlarm"},
                "_id=?", new String[]{id}, null, null, null);// 查询条件
        //9、解析cursor
        boolean exist = query.moveToNext();
        if (exist) {//判断存在
            String alias = query.getString(0);
            String number = query.getString(1);
            String pw = query.getString(2);
            String hostID = query.getString(3);
            String dTimes = query.getString(4);
            String vNumber = query.getString(5);
            String tTimes = query.getString(6);
            String mTime = query.getString(7);
            String switches = query.getString(8);
            String isInit = query.getString(9);
            String pgmTime = query.getString(10);
            String pgmSet = query.getString(11);
            String pgmEvent = query.getString(12);
            String pgmAlarm = query.getString(13);
            host.setId(id);
            host.setAlias(alias);
            host.setNumber(number);
            host.setPw(pw);
            host.setHostID(hostID);
            host.setdTimes(dTimes);
            host.setvNumber(vNumber);
            host.settTimes(tTimes);
            host.setmTime(mTime);
            host.setSwitches(switches);
            host.setIsInit(isInit);
            host.setPgmTime(pgmTime);
            host.setPgmSet(pgmSet);
            host.setPgmEvent(pgmEvent);
            host.setPgmAlarm(pgmAlarm);
        }
        query.close();
        db.close();
        return host;
    }

    /**
     * Gives isInit for the first host with this alias, or null when no such host exists or the
     * stored value is null.
     */
    public String findStatus(String alias) {
        String status = null;
        //1、获取数据库对象
        SQLiteDatabase db = helper.getReadableDatabase();// 创建或升级并且返回可读写的数据库
        Cursor query = db.query("host", new String[]{"isInit"},
                "alias=?", new String[]{alias}, null, null, null);// 查询条件
        //9、解析cursor
        boolean exist = query.moveToNext();
        if (exist) {//判断存在
            status = query.getString(0);
        }
        query.close();
        db.close();
        return status;
    }


    /**
     * Builds one Host per row, with id read from _id. No ORDER BY is given, so the list follows
     * whatever order SQLite returns.
     */
    public List<Host> findAllHost() {
        List<Host> hostList = new ArrayList<Host>();// 创建集合对象
        //1、获取数据库对象
        SQLiteDatabase db = helper.getReadableDatabase();// 创建或升级并且返回可读写的数据库
        Cursor query = db.query("host", new String[]{"_id", "alias", "number", "pw","hostID", "dTimes", "vNumber", "tTimes", "mTime", "switch", "isInit", "pgmTime", "pgmSet", "pgmEvent", "pgmAlarm"},
                null, null, null, null, null);// 查询条件
        //9、解析cursor
        while (query.moveToNext()) {// 遍历的移动
            String id = query.getString(0);
            String alias = query.getString(1);
            String number = query.getString(2);
            String pw = query.getString(3);
            String hostID = query.getString(4);
            String dTimes = query.getString(5);
            String vNumber = query.getString(6);
            String tTimes = query.getString(7);
            String mTime = query.getString(8);
            String switches = query.getString(9);
            String isInit = query.getString(10);
            String pgmTime = query.getString(11);
            String pgmSet = query.getString(12);
            String pgmEvent = query.getString(13);
            String pgmAlarm = query.getString(14);
            Host host = new Host();
            host.setId(id);
            host.setAlias(alias);
            host.setNumber(number);
            host.setPw(pw);
            host.setHostID(hostID);
            host.setdTimes(dTimes);
            host.setvNumber(vNumber);
            host.settTimes(tTimes);
            host.setmTime(mTime);
            host.setSwitches(switches);
            host.setIsInit(isInit);
            host.setPgmTime(pgmTime);
            host.setPgmSet(pgmSet);
            host.setPgmEvent(pgmEvent);
            host.setPgmAlarm(pgmAlarm);
            hostList.add(host);
        }
        query.close();
        db.close();
        return hostList;
    }


    /**
     * Reads zone<hostId> like findAllZone02 but leaves out zones whose three type strings all
     * contain "0".
     */
    public List<Zone> findAllZone(String hostId) {
        List<Zone> zoneList = new ArrayList<Zone>();// 创建集合对象
        //1、获取数据库对象
        SQLiteDatabase db = helper.getReadableDatabase();// 创建或升级并且返回可读写的数据库
        Cursor query = db.query("zone" + hostId, new String[]{"_id", "alias", "type01", "type02", "type03", "leixing", "rank", "pgmSet"}, null, null, null, null, null);// 查询条件
        //9、解析cursor
        while (query.moveToNext()) {// 遍历的移动
            String rank = query.getString(6);
            String id = query.getString(0);
            String name = query.getString(1);
            String type01 = query.getString(2);
            String type02 = query.getString(3);
            String type03 = query.getString(4);
            String leixing = query.getString(5);
            String pgmSet = query.getString(7);
            Zone zone = new Zone();
            zone.setId(id);
            zone.setRank(rank);
            zone.setName(name);
            zone.setType01(type01);
            zone.setType02(type02);
            zone.setType03(type03);
            zone.setLeixing(leixing);
            zone.setPgmSet(pgmSet);
            // contains matches anywhere in the string. With types "0", "10" and "0" the zone is
            // skipped because each contains a 0, while "1", "0", "0" is kept.
            if (type01.contains("0") && type02.contains("0") && type03.contains("0")) {
                continue;
            } else {
                zoneList.add(zone);
            }
        }
        query.close();
        db.close();
        return zoneList;
    }

    /**
     * Returns every row of zone<hostId> with no filtering; an empty table gives an empty list.
     */
    public List<Zone> findAllZone02(String hostId) {
        List<Zone> zoneList = new ArrayList<Zone>();// 创建集合对象
        //1、获取数据库对象
        SQLiteDatabase db = helper.getReadableDatabase();// 创建或升级并且返回可读写的数据库
        Cursor query = db.query("zone" + hostId, new String[]{"_id", "alias", "type01", "type02", "type03", "leixing", "rank", "pgmSet"}, null, null, null, null, null);// 查询条件
        //9、解析cursor
        while (query.moveToNext()) {// 遍历的移动
            String rank = query.getString(6);
            String id = query.getString(0);
            String name = query.getString(1);
            String type01 = query.getString(2);
            String type02 = query.getString(3);
            String type03 = query.getString(4);
            String leixing = query.getString(5);
            String pgmSet = query.getString(7);
            Zone zone = new Zone();
            zone.setId(id);
            zone.setRank(rank);
            zone.setName(name);
            zone.setType01(type01);
            zone.setType02(type02);
            zone.setType03(type03);
            zone.setLeixing(leixing);
            zone.setPgmSet(pgmSet);
            zoneList.add(zone);
        }
        query.close();
        db.close();
        return zoneList;
    }

    /**
     * Reads alias and phone from voice<hostId>. _id is not read, so the VPhone objects carry no
     * row key.
     */
    public List<VPhone> findAllVPhone(String hostId) {
        List<VPhone> list = new ArrayList<VPhone>();// 创建集合对象
        //1、获取数据库对象
        SQLiteDatabase db = helper.getReadableDatabase();// 创建或升级并且返回可读写的数据库
        Cursor query = db.query("voice" + hostId, new String[]{"alias", "phone"},
                null, null, null, null, null);// 查询条件
        //9、解析cursor
        while (query.moveToNext()) {// 遍历的移动
            String aliass = query.getString(0);
            String phone = query.getString(1);
            VPhone vPhone = new VPhone();
            vPhone.setAlias(aliass);
            vPhone.setPhone(phone);
            list.add(vPhone);
        }
        query.close();
        db.close();
        return list;
    }

    /**
     * Reads alias, phone and status from sms<hostId>, one Sms per row, with no row key.
     */
    public List<Sms> findAllSms(String hostId) {
        List<Sms> list = new ArrayList<Sms>();// 创建集合对象
        //1、获取数据库对象
        SQLiteDatabase db = helper.getReadableDatabase();// 创建或升级并且返回可读写的数据库
        Cursor query = db.query("sms" + hostId, new String[]{"alias", "phone", "status"},
                null, null, null, null, null);// 查询条件
        //9、解析cursor
        while (query.moveToNext()) {// 遍历的移动
            String aliass = query.getString(0);
            String phone = query.getString(1);
            String status = query.getString(2);
            Sms sms = new Sms();
            sms.setAlias(aliass);
            sms.setPhone(phone);
            sms.setStatus(status);
            list.add(sms);
        }
        query.close();
        db.close();
        return list;
    }

    /**
     * Reads timing<hostId>. Each Timing gets the stored strings unchanged and no row key.
     */
    public List<Timing> findAllTiming(String hostId) {
        List<Timing> list = new ArrayList<Timing>();// 创建集合对象
        //1、获取数据库对象
        SQLiteDatabase db = helper.getReadableDatabase();// 创建或升级并且返回可读写的数据库
        Cursor query = db.query("timing" + hostId, new String[]{"alias", "isOpen", "lock", "unlock", "week"},
                null, null, null, null, null);// 查询条件
        //9、解析cursor
        while (query.moveToNext()) {// 遍历的移动
            String aliass = query.getString(0);
            String isOpen = query.getString(1);
            String lock = query.getString(2);
            String unlock = query.getString(3);
            String week = query.getString(4);
            Timing timing = new Timing();
            timing.setAlias(aliass);
            timing.setIsOpen(isOpen);
            timing.setLock(lock);
            timing.setUnlock(unlock);
            timing.setWeek(week);
            list.add(timing);
        }
        query.close();
        db.close();
        return list;
    }


    /**
     * gatewayDID is not in the projection, so cameras built here never get it. contactId fills the
     * Camera ID.
     */
    public List<Camera> findAllCamera() {
        List<Camera> cameraList = new ArrayList<Camera>();// 创建集合对象
        //1、获取数据库对象
        SQLiteDatabase db = helper.getReadableDatabase();// 创建或升级并且返回可读写的数据库
        Cursor query = db.query("newCamera", new String[]{"contactId", "name", "pwd", "status","ip", "isBind"},null, null, null, null, null);// 查询条件
        //9、解析cursor
        while (query.moveToNext()) {// 遍历的移动
            String id = query.getString(0);
            String name = query.getString(1);
            String pwd = query.getString(2);
            String status = query.getString(3);
            String ip = query.getString(4);
            String isBind = query.getString(5);
            Camera camera = new Camera();
            camera.setID(id);
            camera.setName(name);
            camera.setPwd(pwd);
            camera.setStatus(status);
            camera.setIP(ip);
            camera.setIsBind(isBind);
            cameraList.add(camera);
        }
        query.close();
        db.close();
        return cameraList;
    }



}
