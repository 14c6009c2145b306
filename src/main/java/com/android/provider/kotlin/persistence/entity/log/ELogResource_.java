/*
 * Describes the ELogResource entity to ObjectBox: its names, its entity id, its seven stored
 * properties, its id getter, and the cursor factory that builds ELogResourceCursor. The productId
 * column backs the product to-one relation defined here. From the other side, it also backs the
 * resources backlink in ELogProduct_. ELogResourceCursor reads each property's id from these
 * constants when it writes. Static fields are initialized from top to bottom, so __INSTANCE must
 * come before the properties, and the properties before the relation.
 */
package com.android.provider.kotlin.persistence.entity.log;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

public final class ELogResource_ implements EntityInfo<ELogResource> {

    // Leave the values as-is unless you know what you are doing
    /** The database name. */
    public static final String __DB_NAME = "ELogResource";

    /**
     * getEntityId returns the literal 1 instead of this constant, so the two must change together.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "ELogResource";

    /** The entity class. It is used internally by ObjectBox. Avoid using. */
    public static final Class<ELogResource> __ENTITY_CLASS = ELogResource.class;

    /** The entity cursor factory. It is used internally by ObjectBox. Avoid using. */
    public static final CursorFactory<ELogResource> __CURSOR_FACTORY = new ELogResourceCursor.Factory();
    /**
     * Package-private so that ELogResourceCursor can hold it as its ID_GETTER.
     */
    static final ELogResourceIdGetter __ID_GETTER = new ELogResourceIdGetter();

    public static final ELogResource_ __INSTANCE = new ELogResource_();

    /** The entity Id property. */
    public static final io.objectbox.Property<ELogResource> id =
            new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * resourceId and productId are boxed Long values. When either is null, the cursor writes it
     * with property id 0, which leaves the value unstored.
     */
    public static final io.objectbox.Property<ELogResource> resourceId =
            new io.objectbox.Property<>(__INSTANCE, 1, 2, Long.class, "resourceId");
    /**
     * Property id 3 here is the value ELogResourceCursor caches as __ID_productId.
     * ELogProduct_.resources also joins on this property.
     */
    public static final io.objectbox.Property<ELogResource> productId =
            new io.objectbox.Property<>(__INSTANCE, 2, 3, Long.class, "productId");
    public static final io.objectbox.Property<ELogResource> type =
            new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "type");
    public static final io.objectbox.Property<ELogResource> uri =
            new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "uri");
    public static final io.objectbox.Property<ELogResource> description =
            new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "description");
    /**
     * A primitive boolean, so the cursor always writes it, as 1 or 0.
     */
    public static final io.objectbox.Property<ELogResource> main =
            new io.objectbox.Property<>(__INSTANCE, 6, 7, boolean.class, "main");
    /** All properties, including properties of relations. */
    @SuppressWarnings("unchecked")
    public static final Property<ELogResource>[] __ALL_PROPERTIES = new Property[]{
            id,
            resourceId,
            productId,
            type,
            uri,
            description,
            main
    };

    public static final Property<ELogResource> __ID_PROPERTY = id;

    /**
     * To-one link to ELogProduct, with the target id kept in productId. The getter exposes the
     * entity's product ToOne, the same field ELogResourceCursor checks before writing.
     */
    public static final RelationInfo<ELogResource, ELogProduct> product =
            new RelationInfo<>(__INSTANCE, ELogProduct_.__INSTANCE,
                    productId, new ToOneGetter<ELogResource>() {
                @Override
                public ToOne<ELogProduct> getToOne(ELogResource entity) {
                    return entity.product;
                }
            });

    @Override
    public Class<ELogResource> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Returns a literal equal to __ENTITY_NAME.
        return "ELogResource";
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<ELogResource>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ELogResource> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ELogResource> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ELogResource> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return 1;
    }

    /**
     * Delegates to ELogResource.getId.
     */
    static final class ELogResourceIdGetter implements IdGetter<ELogResource> {
        @Override
        public long getId(ELogResource object) {
            return object.getId();
        }
    }
}
