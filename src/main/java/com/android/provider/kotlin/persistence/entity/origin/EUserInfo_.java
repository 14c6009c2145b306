/*
 * Describes the EUserInfo entity to the store: its names, entity id, eight properties with
 * ordinals 0 to 7 and property ids 1 to 8, the key property and one to-one relation to EProvider.
 * The store reads these through the EntityInfo getters, builds EUserInfoCursor through the factory
 * and reads keys through EUserInfoIdGetter. Declaration order matters because static fields
 * initialize top to bottom: __INSTANCE before the properties that take it, the properties before
 * __ALL_PROPERTIES, and providerId before the relation that uses it.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Properties for entity "EUserInfo".
 */
public final class EUserInfo_ implements EntityInfo<EUserInfo> {

    public static final Class<EUserInfo> __ENTITY_CLASS = EUserInfo.class;
    public static final String __DB_NAME = "EUserInfo";
    public static final int __ENTITY_ID = 19;
    public static final String __ENTITY_NAME = "EUserInfo";
    public static final CursorFactory<EUserInfo> __CURSOR_FACTORY = new EUserInfoCursor.Factory();
    static final EUserInfoIdGetter __ID_GETTER = new EUserInfoIdGetter();
    public static final EUserInfo_ __INSTANCE = new EUserInfo_();
    /**
     * The trailing true and column name mark id as the key property.
     */
    public static final Property<EUserInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<EUserInfo> hasRegistered = new Property<>(__INSTANCE, 1, 2, boolean.class, "hasRegistered");
    public static final Property<EUserInfo> requiredRevisionProvider = new Property<>(__INSTANCE, 2, 3, boolean.class, "requiredRevisionProvider");
    /**
     * One of four double columns; EUserInfoCursor writes c2CBalance, commercialMargin and siteFee
     * in its first collect call and currencyRate in the last.
     */
    public static final Property<EUserInfo> c2CBalance = new Property<>(__INSTANCE, 3, 4, double.class, "c2CBalance");
    public static final Property<EUserInfo> commercialMargin = new Property<>(__INSTANCE, 4, 5, double.class, "commercialMargin");
    public static final Property<EUserInfo> siteFee = new Property<>(__INSTANCE, 5, 6, double.class, "siteFee");
    public static final Property<EUserInfo> currencyRate = new Property<>(__INSTANCE, 6, 7, double.class, "currencyRate");
    /**
     * A plain long column that holds the provider relation's target id; EUserInfoCursor writes it
     * from getProviderId.
     */
    public static final Property<EUserInfo> providerId = new Property<>(__INSTANCE, 7, 8, long.class, "providerId");

    /**
     * Kept in ordinal order, so index i holds the property with ordinal i.
     */
    @SuppressWarnings("unchecked")
    public static final Property<EUserInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            hasRegistered,
            requiredRevisionProvider,
            c2CBalance,
            commercialMargin,
            siteFee,
            currencyRate,
            providerId
    };
    public static final Property<EUserInfo> __ID_PROPERTY = id;
    /**
     * Links EUserInfo.provider to EProvider through providerId; the getter lets the library reach
     * the entity's ToOne field.
     */
    public static final RelationInfo<EUserInfo, EProvider> provider = new RelationInfo<>(EUserInfo_.__INSTANCE, EProvider_.__INSTANCE, providerId, new ToOneGetter<EUserInfo>() {
        @Override
        public ToOne<EProvider> getToOne(EUserInfo entity) {
            return entity.provider;
        }
    });

    @Override
    public Class<EUserInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return EUserInfo_.__DB_NAME;
    }

    @Override
    public Property<EUserInfo>[] getAllProperties() {
        return EUserInfo_.__ALL_PROPERTIES;
    }

    @Override
    public Property<EUserInfo> getIdProperty() {
        return EUserInfo_.__ID_PROPERTY;
    }

    @Override
    public IdGetter<EUserInfo> getIdGetter() {
        return EUserInfo_.__ID_GETTER;
    }

    @Override
    public CursorFactory<EUserInfo> getCursorFactory() {
        return EUserInfo_.__CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return EUserInfo_.__ENTITY_ID;
    }

    /**
     * Reads the key from getId; EUserInfoCursor holds a reference to this shared instance.
     */
    static final class EUserInfoIdGetter implements IdGetter<EUserInfo> {
        @Override
        public long getId(EUserInfo object) {
            return object.getId();
        }
    }
}
