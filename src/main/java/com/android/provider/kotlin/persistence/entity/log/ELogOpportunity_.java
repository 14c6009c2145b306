/*
 * Describes the ELogOpportunity entity to ObjectBox. Each static Property pairs a field name and
 * type with its ordinal and numeric property ID. The getters hand these, the cursor factory, the
 * ID getter and the entity name and ID to the library. The same Property constants serve as query
 * conditions. The product RelationInfo ties the productId property to the entity's ToOne field, so
 * the library can resolve the linked ELogProduct.
 */
package com.android.provider.kotlin.persistence.entity.log;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.Date;

/**
 * Properties for entity "ELogOpportunity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ELogOpportunity_ implements EntityInfo<ELogOpportunity> {

    // Must be initialized before the properties that reference it
    public static final ELogOpportunity_ __INSTANCE = new ELogOpportunity_();

    /**
     * Ordinal 0 and property ID 1; the true flag before the trailing name marks it as the ID
     * property, which __ID_PROPERTY reuses below.
     */
    public static final Property<ELogOpportunity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<ELogOpportunity> newPriceProv = new Property<>(__INSTANCE, 1, 2, double.class, "newPriceProv");

    public static final Property<ELogOpportunity> oldPriceProv = new Property<>(__INSTANCE, 2, 3, double.class, "oldPriceProv");

    public static final Property<ELogOpportunity> newSalePrice = new Property<>(__INSTANCE, 3, 4, double.class, "newSalePrice");

    public static final Property<ELogOpportunity> oldSalePrice = new Property<>(__INSTANCE, 4, 5, double.class, "oldSalePrice");

    public static final Property<ELogOpportunity> initialDate = new Property<>(__INSTANCE, 5, 6, Date.class, "initialDate");

    public static final Property<ELogOpportunity> endDate = new Property<>(__INSTANCE, 6, 7, Date.class, "endDate");

    public static final Property<ELogOpportunity> adminType = new Property<>(__INSTANCE, 7, 8, boolean.class, "adminType");

    /**
     * Holds the target ID of the product to-one relation declared at the bottom; it is the only
     * property here that is passed to a RelationInfo.
     */
    public static final Property<ELogOpportunity> productId = new Property<>(__INSTANCE, 8, 9, long.class, "productId", true);

    /**
     * Entries follow ordinals 0 to 8 in order, so each property's position in this array matches
     * its ordinal.
     */
    public static final Property<ELogOpportunity>[] __ALL_PROPERTIES = new Property[]{
            id,
            newPriceProv,
            oldPriceProv,
            newSalePrice,
            oldSalePrice,
            initialDate,
            endDate,
            adminType,
            productId
    };

    public static final Property<ELogOpportunity> __ID_PROPERTY = id;

    public static final CursorFactory<ELogOpportunity> __CURSOR_FACTORY = new ELogOpportunityCursor.Factory();

    /**
     * Internal usage only.
     */
    static final ELogOpportunityIdGetter __ID_GETTER = new ELogOpportunityIdGetter();

    @Override
    public Property<ELogOpportunity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<ELogOpportunity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Class<ELogOpportunity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public CursorFactory<ELogOpportunity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<ELogOpportunity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns the ID through the entity's own getter, so the library can read IDs without knowing
     * the entity class; object is dereferenced directly and must not be null.
     */
    static final class ELogOpportunityIdGetter implements IdGetter<ELogOpportunity> {
        @Override
        public long getId(ELogOpportunity object) {
            return object.getId();
        }
    }

    public static final String __ENTITY_NAME = "ELogOpportunity";
    public static final String __DB_NAME = "ELogOpportunity";

    public static final int __ENTITY_ID = 8;

    public static final Class<ELogOpportunity> __ENTITY_CLASS = ELogOpportunity.class;
    /**
     * Links ELogOpportunity to ELogProduct through productId; the anonymous getter returns the
     * entity's product field so the library can read or set the target on a given object. It sits
     * after the other statics but only reads __INSTANCE and productId, which are already set by
     * the time it runs.
     */
    public static final RelationInfo<ELogOpportunity, ELogProduct> product = new RelationInfo<>(__INSTANCE, ELogProduct_.__INSTANCE,
            productId, new ToOneGetter<ELogOpportunity>() {
        @Override
        public ToOne<ELogProduct> getToOne(ELogOpportunity entity) {
            return entity.product;
        }
    });}
