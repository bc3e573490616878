/*
 * Owns the static ObjectBox store for OperationRecord entities and the in-memory latestVersion
 * record that other code edits before saving. init must run before any other method, because get
 * returns the static store, which stays null until init sets it. saveData and removeData keep
 * latestVersion in step with the last write: a save makes the saved record current, and a removal
 * resets it to a fresh default record.
 */
package com.branoro.aircondition.obm.review;

import android.content.Context;
import android.util.Log;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.android.Admin;
import io.objectbox.query.Query;

public class BoxHelper {
    private static BoxStore boxStore;
    public static OperationRecord latestVersion = new OperationRecord();

    public static void init(Context context,boolean isDebug) {
        boxStore = MyObjectBox.builder().androidContext(context.getApplicationContext()).build();
        if (isDebug) {
            boolean start = new Admin(boxStore).start(context.getApplicationContext());
            Log.e("zzb","=====boxStore===start="+start);
        }

    }

    public static BoxStore get() {
        return boxStore;
    }
    public static <T> Box<T> getBox(Class<T> entityClass) {
        return  get().boxFor(entityClass);
    }

    /**
     * 获取指定账号的数据
     *
     * @param user
     */
    public static OperationRecord getDataByAccount(String user) {
        Box<OperationRecord> operationRecordBox = getBox(OperationRecord.class);
        // Matches on account equality; findFirst returns null when no record has that account, and
        // the query is closed straight after its single use.
        Query<OperationRecord> operationRecordQuery = operationRecordBox.query(OperationRecord_.account.equal(user)).build();
        OperationRecord operationRecord = operationRecordQuery.findFirst();
        operationRecordQuery.close();
        return operationRecord;
    }
    /**
     * 保存数据
     * @param operationRecord
     */
    public static long saveData(OperationRecord operationRecord) {
        latestVersion = operationRecord;
        // put inserts the record when its id is 0 and updates it otherwise; the cursor writes the
        // assigned id back into the record, so latestVersion holds its stored id afterwards.
        return   getBox(OperationRecord.class).put(operationRecord);
    }

    /**
     * 删除数据
     * @param operationRecord
     */
    public static boolean removeData(OperationRecord operationRecord) {
        latestVersion = new OperationRecord();
        return getBox(OperationRecord.class).remove(operationRecord);
    }
}
