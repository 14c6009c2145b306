/*
 * Describes the EProviderChildren entity to ObjectBox: its three properties with their ordinals
 * and property IDs, the to-one provider relation stored in providerId, an ID getter and the cursor
 * factory. The static fields are built once when the class loads and are then shared.
 * EProviderChildrenCursor reads the property IDs and the ID getter straight from here, and the
 * EntityInfo methods hand the same objects to the store.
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
 * Meta info for the {@link EProviderChildren} entity: its properties, relation, ID getter and cursor factory.
 */
public final class EProviderChildren_ implements EntityInfo<EProviderChildren> {

    public static final String __DB_NAME = "EProviderChildren";

    public static final int __ENTITY_ID = 16;

    public static final String __ENTITY_NAME = "EProviderChildren";

    public static final Class<EProviderChildren> __ENTITY_CLASS = EProviderChildren.class;

    public static final CursorFactory<EProviderChildren> __CURSOR_FACTORY = new EProviderChildrenCursor.Factory();

    /**
     * Package-private so that EProviderChildrenCursor can use it directly in getId.
     */
    static final EProviderChildrenIdGetter __ID_GETTER = new EProviderChildrenIdGetter();

    /**
     * Must stay above the Property and RelationInfo fields, which receive it. Static initializers
     * run in textual order, so if this line moved below them they would get null.
     */
    public final static EProviderChildren_ __INSTANCE = new EProviderChildren_();

    /**
     * Ordinal 0 and property ID 1. The cursor writes values under the property ID, while the
     * ordinal is the position in __ALL_PROPERTIES.
     */
    public static final Property<EProviderChildren> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<EProviderChildren> name =
            new Property<>(__INSTANCE, 1, 2, String.class, "name");

    /** Target ID of the to-one relation {@link #provider}. */
    public static final Property<EProviderChildren> providerId =
            new Property<>(__INSTANCE, 2, 3, long.class, "providerId", true);

    /**
     * The order follows the ordinals 0, 1 and 2 given to each property.
     */
    @SuppressWarnings("unchecked")
    public static final Property<EProviderChildren>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            providerId
    };

    public static final Property<EProviderChildren> __ID_PROPERTY = id;

    /** To-one relation to {@link EProvider}, backed by {@link #providerId}. */
    public static final RelationInfo<EProviderChildren, EProvider> provider =
            new RelationInfo<>(__INSTANCE, EProvider_.__INSTANCE,
            providerId, new ToOneGetter<EProviderChildren>() {
        // Lets ObjectBox read the ToOne from an entity when it resolves or queries this relation.
        @Override
        public ToOne<EProvider> getToOne(EProviderChildren entity) {
            return entity.provider;
        }
    }
    );
    @SuppressWarnings("unchecked")
    @Override
    public Property<EProviderChildren>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EProviderChildren> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EProviderChildren> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EProviderChildren> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Returns the same number as __ENTITY_ID, but as a separate literal, so the two must be
     * changed together; the same holds for the name methods below.
     */
    @Override
    public int getEntityId() {
        return 16;
    }

    @Override
    public String getEntityName() {
        return "EProviderChildren";
    }

    @Override
    public Class<EProviderChildren> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "EProviderChildren";
    }

    static final class EProviderChildrenIdGetter implements IdGetter<EProviderChildren> {
        @Override
        public long getId(EProviderChildren object) {
            // Reads the ID that the cursor's put wrote back into the entity.
            return object.getId();
        }
    }

}
