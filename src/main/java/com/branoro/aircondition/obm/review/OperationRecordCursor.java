/*
 * Writes OperationRecord objects into ObjectBox by passing each field, under its property id, to
 * the collect call. An entity's id is read through the id getter of OperationRecord_. The static
 * __ID_ constants copy the property ids from OperationRecord_ once, which ties both classes to one
 * numbering. Factory lets the store create a cursor for a given transaction.
 */
package com.branoro.aircondition.obm.review;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class OperationRecordCursor extends Cursor<OperationRecord> {
  private final static OperationRecord_.OperationRecordIdGetter ID_GETTER = OperationRecord_.__ID_GETTER;

  private final static int __ID_version = OperationRecord_.version.id;
  private final static int __ID_account = OperationRecord_.account.id;
  private final static int __ID_sceneFirstCreated = OperationRecord_.sceneFirstCreated.id;
  private final static int __ID_sceneFirstTriggered = OperationRecord_.sceneFirstTriggered.id;
  private final static int __ID_firstBound = OperationRecord_.firstBound.id;
  private final static int __ID_firstTriggeredByShortCut = OperationRecord_.firstTriggeredByShortCut.id;

  public OperationRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, OperationRecord_.__INSTANCE, boxStore);
  }

  @Override
  public long getId(OperationRecord entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public long put(OperationRecord entity) {
    String account = entity.account;
    // A null account sends property id 0, the same id used for every unused slot in the call
    // below, so the string is left out.
    int __id3 = account != null ? __ID_account : 0;

    // Booleans go into the integer slots as 1 or 0; the returned id, which is new on the first
    // insert, is written back to entity.id so that a later put of the same object updates it.
    long __assignedId = collect313311(cursor, entity.id, 3, __id3, account, 0, null, 0, null, 0, null,
    __ID_version, entity.version,
    __ID_sceneFirstCreated, entity.sceneFirstCreated ? 1 : 0,
    __ID_sceneFirstTriggered, entity.sceneFirstTriggered ? 1 : 0,
    __ID_firstBound, entity.firstBound ? 1 : 0,
    __ID_firstTriggeredByShortCut, entity.firstTriggeredByShortCut ? 1 : 0,
    0, 0, 0, 0.0F, 0, 0.0);
    entity.id = __assignedId;
    return __assignedId;
  }

  static final class Factory implements CursorFactory<OperationRecord> {
    @Override
    public Cursor<OperationRecord> createCursor(Transaction tx, long cursor,
        BoxStore boxStoreForEntities) {
      return new OperationRecordCursor(tx, cursor, boxStoreForEntities);
    }
  }
}
