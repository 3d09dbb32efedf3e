/*
 * Plain data holder for one meta_record row, written and read by MetaRecordDao, which binds each
 * field into a statement and fills it back from a cursor in one fixed column order. Every field
 * has a plain getter and setter. The boxed _ID is the only field that can be null: it stays null
 * until the DAO inserts the record and stores the new row id in it.
 */
package com.qualavan.android.dao.entity;

/**
 * Per-user record keyed by (id, type); id_2, id_3, data, data2, data3 and time are its payload, read as
 * the type needs.
 */
public class MetaRecord {

    /**
     * Row key owned by the DAO, separate from id; null marks a record not yet inserted, and it is
     * bound only when set.
     */
    private Long _ID;
    public long userID;
    public long id;
    /**
     * Stored in an INTEGER column and read back with getInt.
     */
    public int type;
    public long id_2;
    public long id_3;
    public String data;
    public String data2;
    public String data3;
    public long time;

    public MetaRecord() {
    }

    public Long get_ID() {
        return _ID;
    }

    public void set_ID(Long _ID) {
        this._ID = _ID;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId_2() {
        return id_2;
    }

    public void setId_2(long id_2) {
        this.id_2 = id_2;
    }

    public long getId_3() {
        return id_3;
    }

    public void setId_3(long id_3) {
        this.id_3 = id_3;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData2() {
        return data2;
    }

    public void setData2(String data2) {
        this.data2 = data2;
    }

    public String getData3() {
        return data3;
    }

    public void setData3(String data3) {
        this.data3 = data3;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
