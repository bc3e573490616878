/*
 * Static description of OperationRecord for ObjectBox: the entity name and id, one Property per
 * field, the id getter and the cursor factory. Queries use these Property constants, as BoxHelper
 * does with account.equal, and OperationRecordCursor copies their ids. __INSTANCE is created
 * before the Property constants because each Property takes it as its owner. Static fields
 * initialize from top to bottom, so moving __INSTANCE below them would hand each Property a null
 * owner.
 */
package com.branoro.aircondition.obm.review;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class OperationRecord_ implements EntityInfo<OperationRecord> {

  public static final String __DB_NAME = "OperationRecord";
  public static final int __ENTITY_ID = 1;
  public static final String __ENTITY_NAME = "OperationRecord";
  public static final Class<OperationRecord> __ENTITY_CLASS = OperationRecord.class;
  static final CursorFactory<OperationRecord> __CURSOR_FACTORY = new OperationRecordCursor.Factory();
  static final OperationRecordIdGetter __ID_GETTER = new OperationRecordIdGetter();

  public static final OperationRecord_ __INSTANCE = new OperationRecord_();

  /**
   * The second argument is the ordinal, the property's index in __ALL_PROPERTIES (0 to 6), and the
   * third is the property id matching the MyObjectBox model (1 to 7). Only id passes the extra
   * true flag, which marks it as the id property.
   */
  public static final Property<OperationRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
  public static final Property<OperationRecord> version = new Property<>(__INSTANCE, 1, 2, int.class, "version");
  public static final Property<OperationRecord> account = new Property<>(__INSTANCE, 2, 3, String.class, "account");
  public static final Property<OperationRecord> sceneFirstCreated = new Property<>(__INSTANCE, 3, 4, boolean.class, "sceneFirstCreated");
  public static final Property<OperationRecord> sceneFirstTriggered = new Property<>(__INSTANCE, 4, 5, boolean.class, "sceneFirstTriggered");
  public static final Property<OperationRecord> firstBound = new Property<>(__INSTANCE, 5, 6, boolean.class, "firstBound");
  public static final Property<OperationRecord> firstTriggeredByShortCut = new Property<>(__INSTANCE, 6, 7, boolean.class, "firstTriggeredByShortCut");

  /**
   * Position i holds the property with ordinal i, running from id at 0 to firstTriggeredByShortCut
   * at 6.
   */
  @SuppressWarnings("unchecked")
  public static final Property<OperationRecord>[] __ALL_PROPERTIES = new Property[]{
          id,
          version,
          account,
          sceneFirstCreated,
          sceneFirstTriggered,
          firstBound,
          firstTriggeredByShortCut
  };

  public static final Property<OperationRecord> __ID_PROPERTY = id;

  @Override
  public Class<OperationRecord> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return "OperationRecord";
  }

  @Override
  public int getEntityId() {
    return 1;
  }

  @Override
  public Property<OperationRecord>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<OperationRecord> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<OperationRecord> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<OperationRecord> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return "OperationRecord";
  }

  /**
   * Reads the public id field directly, which is 0 for a record that has not been put yet.
   */
  static final class OperationRecordIdGetter implements IdGetter<OperationRecord> {
    @Override
    public long getId(OperationRecord entity) {
      return entity.id;
    }
  }
}
