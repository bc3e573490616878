/*
 * Describes the stored layout of the OperationRecord entity to ObjectBox and returns a store
 * builder registered with it. builder passes the serialized model from getModel and registers
 * OperationRecord_.__INSTANCE; BoxHelper.init then adds the Android context and builds the store.
 * Each property's first id here (1 through 7) equals the id given to the matching Property in
 * OperationRecord_, and the two must stay matched.
 */
package com.branoro.aircondition.obm.review;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(OperationRecord_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(1, 7772660021456840710L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityOperationRecord(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityOperationRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OperationRecord");
        // lastPropertyId names property 7, the highest property id used in the entries below.
        entityBuilder.id(1, 7772660021456840710L).lastPropertyId(7, 5033229090536418773L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2849962432988112398L).flags(1);
        entityBuilder.property("version", 5).id(2, 1731469472374895195L);
        entityBuilder.property("account", 9).id(3, 7258127285679047196L);
        entityBuilder.property("sceneFirstCreated", 1).id(4, 6914876538907534243L);
        entityBuilder.property("sceneFirstTriggered", 1).id(5, 2965313449474102259L);
        entityBuilder.property("firstBound", 1).id(6, 3103136822810251820L);
        entityBuilder.property("firstTriggeredByShortCut", 1).id(7, 5033229090536418773L);
        entityBuilder.entityDone();
    }
}
