/*
 * Describes the EEarnings entity to the ObjectBox store: its names, entity id, eleven Property
 * columns, to-one relations to EProvider and EProduct, an id getter and the EEarningsCursor
 * factory. EEarningsCursor reads the property ids from here to build its write calls, and the
 * store reaches everything through the single __INSTANCE and the interface methods, each of which
 * returns a shared static constant. Field order matters: __INSTANCE must exist before the
 * properties and relations that take it, and the static block sets __ID_PROPERTY only after id is
 * built.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.internal.ToOneGetter;

import java.util.Date;

/**
 * Properties for entity "EEarnings".
 */

public final class EEarnings_ implements EntityInfo<EEarnings> {

    /** @see #getDbName() */
    public static final String __DB_NAME = "EEarnings";

    /** @see #getEntityId() */
    public static final int __ENTITY_ID = 20;

    /** @see #getEntityName() */
    public static final String __ENTITY_NAME = "EEarnings";

    /** @see #getEntityClass() */
    public static final Class<EEarnings> __ENTITY_CLASS = EEarnings.class;

    /**
     * Declared without a value and set in the static block once id exists; reading it earlier
     * during class setup would give null.
     */
    public static final io.objectbox.Property<EEarnings> __ID_PROPERTY;

    /** @see #getCursorFactory() */
    public static final io.objectbox.internal.CursorFactory<EEarnings> __CURSOR_FACTORY = new EEarningsCursor.Factory();

    static final EEarningsIdGetter __ID_GETTER = new EEarningsIdGetter();

    /**
     * Must come before the Property and RelationInfo fields, which take it as their owner and
     * would get null if it were declared after them.
     */
    public static final EEarnings_ __INSTANCE = new EEarnings_();

    /** @see #getAllProperties() */
    public final static io.objectbox.Property<EEarnings>
            id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id"),
            start = new io.objectbox.Property<>(__INSTANCE, 1, 2, Date.class, "start"),
            end = new io.objectbox.Property<>(__INSTANCE, 2, 3, Date.class, "end"),
            productId = new io.objectbox.Property<>(__INSTANCE, 3, 4, long.class, "productId"),
            name = new io.objectbox.Property<>(__INSTANCE, 4, 5, java.lang.String.class, "name"),
            stock = new io.objectbox.Property<>(__INSTANCE, 5, 6, int.class, "stock"),
            amount = new io.objectbox.Property<>(__INSTANCE, 6, 7, float.class, "amount"),
            costPrice = new io.objectbox.Property<>(__INSTANCE, 7, 8, float.class, "costPrice"),
            salesPrice = new io.objectbox.Property<>(__INSTANCE, 8, 9, float.class, "salesPrice"),
            barCode = new io.objectbox.Property<>(__INSTANCE, 9, 10, java.lang.String.class, "barCode"),
            providerId = new io.objectbox.Property<>(__INSTANCE, 10, 11, long.class, "providerId", true);

    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<EEarnings>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            start,
            end,
            productId,
            name,
            stock,
            amount,
            costPrice,
            salesPrice,
            barCode,
            providerId
    };

    /**
     * Keyed by providerId; the getter returns the entity's own ToOne, the same object whose target
     * EEarningsCursor.put stores first.
     */
    public final static io.objectbox.relation.RelationInfo<EEarnings, EProvider> provider = new io.objectbox.relation.RelationInfo<>(__INSTANCE, com.android.provider.kotlin.persistence.entity.origin.EProvider_.__INSTANCE, providerId, new ToOneGetter<EEarnings>() {
        @Override
        public io.objectbox.relation.ToOne<EProvider> getToOne(EEarnings entity) {
            return entity.provider;
        }
    });

    /**
     * Keyed by productId; EEarningsCursor stores a new product target first but fills this column
     * from getProductId(), not from the ToOne.
     */
    public final static io.objectbox.relation.RelationInfo<EEarnings, EProduct> product = new io.objectbox.relation.RelationInfo<>(__INSTANCE, com.android.provider.kotlin.persistence.entity.origin.EProduct_.__INSTANCE, productId, new ToOneGetter<EEarnings>() {
        @Override
        public io.objectbox.relation.ToOne<EProduct> getToOne(EEarnings entity) {
            return entity.product;
        }
    });

   static {
        // Runs after every field initializer above it, so id is already set when it is copied
        // here.
        __ID_PROPERTY = id;
    }

    @Override
    public Class<EEarnings> getEntityClass() {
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
    public io.objectbox.Property<EEarnings> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.Property<EEarnings>[] getAllProperties() {
        // Returns the shared array itself, so writes into it by a caller change what every later
        // call returns.
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.IdGetter<EEarnings> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<EEarnings> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    static final class EEarningsIdGetter implements io.objectbox.internal.IdGetter<EEarnings> {
        @Override
        public long getId(EEarnings object) {
            // Backs getIdGetter and EEarningsCursor.getId by calling getId() on the object.
            return object.getId();
        }
    }
}
