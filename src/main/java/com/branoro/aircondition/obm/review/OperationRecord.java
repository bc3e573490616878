/*
 * A plain persisted record of one account's first-time actions: a version number, the account key
 * and four boolean flags, stored through ObjectBox by BoxHelper. The fields are public because
 * OperationRecordCursor and OperationRecord_ read and write them directly, and an id of 0 marks a
 * record that has not yet been stored.
 */
package com.branoro.aircondition.obm.review;

public class OperationRecord {
    public long id;
    //上一个版本号
    public int version = -1;
    //账号
    public String account = "";

    /*==============数据===========*/

    public boolean sceneFirstCreated = false;
    public boolean sceneFirstTriggered = false;
    public boolean firstBound = false;
    public boolean firstTriggeredByShortCut = false;

    public OperationRecord(int version, String account) {
        this.version = version;
        this.account = account;
    }

    public OperationRecord() {


    }

    public OperationRecord(int version, String account, boolean sceneFirstCreated, boolean sceneFirstTriggered, boolean firstBound, boolean firstTriggeredByShortCut) {
        this.version = version;
        this.account = account;
        this.sceneFirstCreated = sceneFirstCreated;
        this.sceneFirstTriggered = sceneFirstTriggered;
        this.firstBound = firstBound;
        this.firstTriggeredByShortCut = firstTriggeredByShortCut;
    }
}
