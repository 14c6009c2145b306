/*
 * Describes the ESite entity to the store: its names, entity id, three properties, the key
 * property, the cursor factory and the id getter, all read through the EntityInfo getters.
 * __INSTANCE is declared before the properties because each passes it to its constructor; declared
 * after them, they would receive null.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "ESite".
 */
public final class ESite_ implements EntityInfo<ESite> {

    public static final Class<ESite> __ENTITY_CLASS = ESite.class;
    public static final String __DB_NAME = "ESite";
    public static final int __ENTITY_ID = 21;
    public static final String __ENTITY_NAME = "ESite";
    public static final CursorFactory<ESite> __CURSOR_FACTORY = new ESiteCursor.Factory();
    static final ESiteIdGetter __ID_GETTER = new ESiteIdGetter();
    public static final ESite_ __INSTANCE = new ESite_();
    /**
     * Arguments are owner, ordinal, property id, type and name; the trailing true and column name
     * make id the key. Ordinals 0 to 2 map to property ids 1 to 3.
     */
    public static final Property<ESite> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<ESite> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");
    /**
     * A boolean column that ESiteCursor writes as 1 or 0.
     */
    public static final Property<ESite> status = new Property<>(__INSTANCE, 2, 3, boolean.class, "status");

    /**
     * Kept in ordinal order, so index i holds the property with ordinal i.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ESite>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            status
    };
    public static final Property<ESite> __ID_PROPERTY = id;

    @Override
    public Class<ESite> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return ESite_.__DB_NAME;
    }

    @Override
    public Property<ESite>[] getAllProperties() {
        return ESite_.__ALL_PROPERTIES;
    }

    @Override
    public Property<ESite> getIdProperty() {
        return ESite_.__ID_PROPERTY;
    }

    @Override
    public IdGetter<ESite> getIdGetter() {
        return ESite_.__ID_GETTER;
    }

    @Override
    public CursorFactory<ESite> getCursorFactory() {
        return ESite_.__CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return ESite_.__ENTITY_ID;
    }

    static final class ESiteIdGetter implements IdGetter<ESite> {
        @Override
        public long getId(ESite object) {
            return object.getId();
        }
    }
}
