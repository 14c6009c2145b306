/*
 * Describes the EImage entity to the ObjectBox store: its names, entity id, ten Property columns,
 * a to-one relation to EProduct, an id getter and the EImageCursor factory. EImageCursor reads
 * each property id from here when building its single write call. The store reaches everything
 * through the single __INSTANCE and the interface methods, which each return a shared static
 * constant. Field order matters because __INSTANCE must exist before the properties and the
 * relation that take it.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.internal.ToOneGetter;

/**
 * Properties for entity "EImage".
 */

public final class EImage_ implements EntityInfo<EImage> {

    /** @see #getDbName() */
    public static final String __DB_NAME = "EImage";

    /** @see #getEntityId() */
    public static final int __ENTITY_ID = 12;

    /** @see #getEntityName() */
    public static final String __ENTITY_NAME = "EImage";

    /** @see #getEntityClass() */
    public static final Class<EImage> __ENTITY_CLASS = EImage.class;

    /**
     * Declared without a value and set in the static block below, once id has been built.
     */
    public static final io.objectbox.Property<EImage> __ID_PROPERTY;

    /** @see #getCursorFactory() */
    public static final io.objectbox.internal.CursorFactory<EImage> __CURSOR_FACTORY = new EImageCursor.Factory();

    static final EImageIdGetter __ID_GETTER = new EImageIdGetter();

    /**
     * Must stay above the Property and RelationInfo fields, which receive it as their owner and
     * would get null if it were declared later.
     */
    public static final EImage_ __INSTANCE = new EImage_();

    /** @see #getAllProperties() */
    public final static io.objectbox.Property<EImage>
            id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id"),
            imageId = new io.objectbox.Property<>(__INSTANCE, 1, 2, java.lang.Long.class, "imageId"),
            name = new io.objectbox.Property<>(__INSTANCE, 2, 3, java.lang.String.class, "name"),
            format = new io.objectbox.Property<>(__INSTANCE, 3, 4, java.lang.String.class, "format"),
            main = new io.objectbox.Property<>(__INSTANCE, 4, 5, boolean.class, "main"),
            annotation = new io.objectbox.Property<>(__INSTANCE, 5, 6, java.lang.String.class, "annotation"),
            updateAt = new io.objectbox.Property<>(__INSTANCE, 6, 7, java.lang.Long.class, "updateAt"),
            status = new io.objectbox.Property<>(__INSTANCE, 7, 8, int.class, "status"),
            old = new io.objectbox.Property<>(__INSTANCE, 8, 9, boolean.class, "old"),
            productId = new io.objectbox.Property<>(__INSTANCE, 9, 10, long.class, "productId", true);

    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<EImage>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            imageId,
            name,
            format,
            main,
            annotation,
            updateAt,
            status,
            old,
            productId
    };

    /**
     * Keyed by productId; the getter returns the entity's own ToOne field, the same one
     * EImageCursor.put reads the target id from.
     */
    public final static io.objectbox.relation.RelationInfo<EImage, EProduct> product = new io.objectbox.relation.RelationInfo<>(__INSTANCE, com.android.provider.kotlin.persistence.entity.origin.EProduct_.__INSTANCE, productId, new ToOneGetter<EImage>() {
        @Override
        public io.objectbox.relation.ToOne<EProduct> getToOne(EImage entity) {
            return entity.product;
        }
    });

   static {
        // Runs after the field initializers above, so id is already set when it is copied here.
        __ID_PROPERTY = id;
    }

    @Override
    public Class<EImage> getEntityClass() {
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
    public io.objectbox.Property<EImage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.Property<EImage>[] getAllProperties() {
        // Returns the shared array itself, not a copy, so a caller's writes affect every later
        // call.
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.internal.IdGetter<EImage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<EImage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    static final class EImageIdGetter implements io.objectbox.internal.IdGetter<EImage> {
        @Override
        public long getId(EImage object) {
            // Backs getIdGetter and EImageCursor.getId by calling getId() on the object.
            return object.getId();
        }
    }
}
