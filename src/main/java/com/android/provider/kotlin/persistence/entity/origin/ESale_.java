/*
 * Describes the ESale entity to the object store: its names, entity id, every stored property with
 * ordinal and property id, the key property and two to-one relations. The store reads this through
 * the EntityInfo getters, gets ESaleCursor instances from the cursor factory and reads keys
 * through ESaleIdGetter. Static fields initialize top to bottom, so __INSTANCE has to come before
 * every Property and RelationInfo that passes it, and the properties before the array listing
 * them; moved later, they would see null.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.Date;

/**
 * Properties for entity "ESale".
 */
public final class ESale_ implements EntityInfo<ESale> {

    public static final Class<ESale> __ENTITY_CLASS = ESale.class;
    public static final String __DB_NAME = "ESale";
    /**
     * Returned by getEntityId to identify this entity type in the store's model.
     */
    public static final int __ENTITY_ID = 18;
    public static final String __ENTITY_NAME = "ESale";
    public static final CursorFactory<ESale> __CURSOR_FACTORY = new ESaleCursor.Factory();
    static final ESaleIdGetter __ID_GETTER = new ESaleIdGetter();
    public static final ESale_ __INSTANCE = new ESale_();
    /**
     * Arguments are owner, ordinal, property id, Java type and name; the trailing true and column
     * name make id the key property. Ordinals run 0 to 10 and property ids 1 to 11.
     */
    public static final Property<ESale> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<ESale> productId = new Property<>(__INSTANCE, 1, 2, long.class, "productId");
    public static final Property<ESale> productName = new Property<>(__INSTANCE, 2, 3, String.class, "productName");
    public static final Property<ESale> stock = new Property<>(__INSTANCE, 3, 4, long.class, "stock");
    public static final Property<ESale> priceCost = new Property<>(__INSTANCE, 4, 5, float.class, "priceCost");
    public static final Property<ESale> priceProvider = new Property<>(__INSTANCE, 5, 6, float.class, "priceProvider");
    public static final Property<ESale> importProvider = new Property<>(__INSTANCE, 6, 7, float.class, "importProvider");
    public static final Property<ESale> priceProviderSale = new Property<>(__INSTANCE, 7, 8, float.class, "priceProviderSale");
    public static final Property<ESale> gain = new Property<>(__INSTANCE, 8, 9, float.class, "gain");
    /**
     * A Date column that ESaleCursor stores as epoch milliseconds.
     */
    public static final Property<ESale> created = new Property<>(__INSTANCE, 9, 10, Date.class, "created");
    /**
     * Has no getter call in ESaleCursor.put; its value there is the provider relation's target id,
     * and the extra true flag sets it apart from the plain long columns.
     */
    public static final Property<ESale> providerId = new Property<>(__INSTANCE, 10, 11, long.class, "providerId", true);

    /**
     * Listed in ordinal order, so index i holds the property with ordinal i.
     */
    @SuppressWarnings("unchecked")
    public static final Property<ESale>[] __ALL_PROPERTIES = new Property[]{
            id,
            productId,
            productName,
            stock,
            priceCost,
            priceProvider,
            importProvider,
            priceProviderSale,
            gain,
            created,
            providerId
    };
    public static final Property<ESale> __ID_PROPERTY = id;
    /**
     * Binds ESale.product to EProduct through the productId column; the getter hands the library
     * the entity's ToOne field.
     */
    public static final RelationInfo<ESale, EProduct> product = new RelationInfo<>(ESale_.__INSTANCE, EProduct_.__INSTANCE, productId, new ToOneGetter<ESale>() {
        @Override
        public ToOne<EProduct> getToOne(ESale entity) {
            return entity.product;
        }
    });
    /**
     * The same binding for provider, keyed by the providerId column.
     */
    public static final RelationInfo<ESale, EProvider> provider = new RelationInfo<>(ESale_.__INSTANCE, EProvider_.__INSTANCE, providerId, new ToOneGetter<ESale>() {
        @Override
        public ToOne<EProvider> getToOne(ESale entity) {
            return entity.provider;
        }
    });

    @Override
    public Class<ESale> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return ESale_.__DB_NAME;
    }

    @Override
    public Property<ESale>[] getAllProperties() {
        return ESale_.__ALL_PROPERTIES;
    }

    @Override
    public Property<ESale> getIdProperty() {
        return ESale_.__ID_PROPERTY;
    }

    @Override
    public IdGetter<ESale> getIdGetter() {
        return ESale_.__ID_GETTER;
    }

    @Override
    public CursorFactory<ESale> getCursorFactory() {
        return ESale_.__CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return ESale_.__ENTITY_ID;
    }

    /**
     * Reads the key straight from getId; ESaleCursor keeps a reference to this shared instance.
     */
    static final class ESaleIdGetter implements IdGetter<ESale> {
        @Override
        public long getId(ESale object) {
            return object.getId();
        }
    }
}
