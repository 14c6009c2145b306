/*
 * Describes EProviderDelivery to ObjectBox: five properties, each with an ordinal (its position in
 * __ALL_PROPERTIES) and a property ID, plus the to-one provider relation kept in providerId, the
 * ID getter and the cursor factory. Ordinals and property IDs differ here; for example, provinceId
 * has ordinal 1 but property ID 5, and EProviderDeliveryCursor writes with the property ID. The
 * EntityInfo methods hand the store these same shared static objects.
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
 * Meta info for the {@link EProviderDelivery} entity: its properties, relation, ID getter and cursor factory.
 */
public final class EProviderDelivery_ implements EntityInfo<EProviderDelivery> {

    public static final String __DB_NAME = "EProviderDelivery";

    public static final int __ENTITY_ID = 29;

    public static final String __ENTITY_NAME = "EProviderDelivery";

    public static final Class<EProviderDelivery> __ENTITY_CLASS = EProviderDelivery.class;

    public static final CursorFactory<EProviderDelivery> __CURSOR_FACTORY = new EProviderDeliveryCursor.Factory();

    /**
     * Package-private so that EProviderDeliveryCursor can use it directly in getId.
     */
    static final EProviderDeliveryIdGetter __ID_GETTER = new EProviderDeliveryIdGetter();

    /**
     * Must stay above the Property and RelationInfo fields, which receive it during static
     * initialization. That initialization runs in textual order, so if this line moved below them
     * they would get null.
     */
    public final static EProviderDelivery_ __INSTANCE = new EProviderDelivery_();

    public static final Property<EProviderDelivery> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal 1 but property ID 5, so the cursor writes this value under ID 5.
     */
    public static final Property<EProviderDelivery> provinceId =
            new Property<>(__INSTANCE, 1, 5, long.class, "provinceId");

    /**
     * Ordinal 2 and property ID 2. The cursor stores it as 1 or 0 in a long slot.
     */
    public static final Property<EProviderDelivery> active =
            new Property<>(__INSTANCE, 2, 2, boolean.class, "active");

    public static final Property<EProviderDelivery> provinceName =
            new Property<>(__INSTANCE, 3, 3, String.class, "provinceName");

    /** Target ID of the to-one relation {@link #provider}. */
    public static final Property<EProviderDelivery> providerId =
            new Property<>(__INSTANCE, 4, 4, long.class, "providerId", true);

    /**
     * The order matches ordinals 0 to 4, not the property IDs 1, 5, 2, 3 and 4.
     */
    @SuppressWarnings("unchecked")
    public static final Property<EProviderDelivery>[] __ALL_PROPERTIES = new Property[]{
            id,
            provinceId,
            active,
            provinceName,
            providerId
    };

    public static final Property<EProviderDelivery> __ID_PROPERTY = id;

    /** To-one relation to {@link EProvider}, backed by {@link #providerId}. */
    public static final RelationInfo<EProviderDelivery, EProvider> provider =
            new RelationInfo<>(__INSTANCE, EProvider_.__INSTANCE,
            providerId, new ToOneGetter<EProviderDelivery>() {
        // Lets ObjectBox reach the entity's ToOne when it resolves the link from providerId to
        // EProvider.
        @Override
        public ToOne<EProvider> getToOne(EProviderDelivery entity) {
            return entity.provider;
        }
    }
    );
    @SuppressWarnings("unchecked")
    @Override
    public Property<EProviderDelivery>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EProviderDelivery> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EProviderDelivery> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EProviderDelivery> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Returns the same number as __ENTITY_ID, but as a separate literal, so the two must be
        // changed together; the same holds for the name methods below.
        return 29;
    }

    @Override
    public String getEntityName() {
        return "EProviderDelivery";
    }

    @Override
    public Class<EProviderDelivery> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "EProviderDelivery";
    }

    static final class EProviderDeliveryIdGetter implements IdGetter<EProviderDelivery> {
        @Override
        public long getId(EProviderDelivery object) {
            // Reads the ID that the cursor's put wrote back into the entity.
            return object.getId();
        }
    }

}
