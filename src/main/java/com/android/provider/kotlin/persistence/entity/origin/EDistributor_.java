/*
 * Describes the EDistributor entity to the ObjectBox store: its names, its numeric entity id, four
 * Property columns, a to-one relation to EProduct, an id getter and a cursor factory taken from
 * EDistributorCursor. Every value is a shared static constant, and each interface method returns
 * one of them, so the single __INSTANCE is what the store and the Property objects point back to.
 * Static fields are set up in the order they are written, so __INSTANCE is built before the
 * properties that take it, and __ID_PROPERTY is filled only after id exists.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.internal.ToOneGetter;

/**
 * Properties for entity "EDistributor".
 */
public final class EDistributor_ implements EntityInfo<EDistributor> {

    /** @see #getDbName() */
    public static final String __DB_NAME = "EDistributor";

    /** @see #getEntityId() */
    public static final int __ENTITY_ID = 26;

    /** @see #getEntityName() */
    public static final String __ENTITY_NAME = "EDistributor";

    /** @see #getEntityClass() */
    public static final Class<EDistributor> __ENTITY_CLASS = EDistributor.class;

    /**
     * Declared without a value and assigned in the static block below, after id has been built;
     * code that read it earlier during class setup would see null.
     */
    public static final io.objectbox.Property<EDistributor> __ID_PROPERTY;

    /** @see #getCursorFactory() */
    public static final io.objectbox.internal.CursorFactory<EDistributor> __CURSOR_FACTORY = new EDistributorCursor.Factory();

    static final EDistributorIdGetter __ID_GETTER = new EDistributorIdGetter();

    /**
     * Must stay above the Property fields, which take __INSTANCE as their owner and would receive
     * null if it were declared after them.
     */
    public static final EDistributor_ __INSTANCE = new EDistributor_();

    /** @see #getAllProperties() */
    public final static io.objectbox.Property<EDistributor>
            id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id"),
            provinceId = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "provinceId"),
            status = new io.objectbox.Property<>(__INSTANCE, 2, 3, int.class, "status"),
            productId = new io.objectbox.Property<>(__INSTANCE, 3, 4, long.class, "productId", true);

    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<EDistributor>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            provinceId,
            status,
            productId
    };

    /**
     * Ties the productId column to the EProduct entity; the getter returns the entity's own ToOne
     * field, so relation code works on that same object rather than a copy.
     */
    public final static io.objectbox.relation.RelationInfo<EDistributor, EProduct> product = new io.objectbox.relation.RelationInfo<>(__INSTANCE, com.android.provider.kotlin.persistence.entity.origin.EProduct_.__INSTANCE, productId, new ToOneGetter<EDistributor>() {
        @Override
        public io.objectbox.relation.ToOne<EProduct> getToOne(EDistributor entity) {
            return entity.product;
        }
    });

   static {
        __ID_PROPERTY = id;
    }

    @Override
    public Class<EDistributor> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<EDistributor> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.Property<EDistributor>[] getAllProperties() {
        // Hands back the shared array itself, so a caller that writes into it changes what every
        // later call returns.
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.IdGetter<EDistributor> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<EDistributor> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Backs getIdGetter by calling getId() on the object; it does not read any stored column.
     */
    static final class EDistributorIdGetter implements io.objectbox.internal.IdGetter<EDistributor> {
        @Override
        public long getId(EDistributor object) {
            return object.getId();
        }
    }
}
