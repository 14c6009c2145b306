/*
 * Describes the EProductOrderMovement entity to the ObjectBox runtime: its storage name, model
 * entity id, eight stored properties, how to read an object's id, how to create cursors, and a
 * to-one link to EProduct through productId. Every member is a static constant created once at
 * class load, and the EntityInfo getters at the bottom return those constants unchanged, so every
 * caller gets the same Property and array instances.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.RelationInfo;

public final class EProductOrderMovement_ implements EntityInfo<EProductOrderMovement> {

    public static final String __DB_NAME = "EProductOrderMovement";

    /**
     * Model id of the entity, which must be unique among entities; this 24 differs from
     * EProductOrder's 25 and EProduct's 27.
     */
    public static final int __ENTITY_ID = 24;

    public static final String __ENTITY_NAME = "EProductOrderMovement";

    public static final Class<EProductOrderMovement> __ENTITY_CLASS = EProductOrderMovement.class;

    public static final CursorFactory<EProductOrderMovement> __CURSOR_FACTORY = new EProductOrderMovementCursor.Factory();

    @Internal
    static final EProductOrderMovementIdGetter __ID_GETTER = new EProductOrderMovementIdGetter();

    /**
     * Must be declared before the Property fields, because each Property constructor receives
     * __INSTANCE. Java runs static initializers in text order, so if this came later they would
     * all get null.
     */
    public final static EProductOrderMovement_ __INSTANCE = new EProductOrderMovement_();

    /**
     * The arguments are the ordinal (the index in __ALL_PROPERTIES, here 0), the model property id
     * (here 1), the Java type and the name. The extra true marks the id property, and the last
     * argument gives its database name.
     */
    public static final Property<EProductOrderMovement> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<EProductOrderMovement> storeId = new Property<>(__INSTANCE, 1, 2, int.class, "storeId");

    public static final Property<EProductOrderMovement> barCode = new Property<>(__INSTANCE, 2, 3, String.class, "barCode");

    public static final Property<EProductOrderMovement> price = new Property<>(__INSTANCE, 3, 4, double.class, "price");

    public static final Property<EProductOrderMovement> distributorName = new Property<>(__INSTANCE, 4, 5, String.class, "distributorName");

    public static final Property<EProductOrderMovement> productId = new Property<>(__INSTANCE, 5, 6, long.class, "productId");

    public static final Property<EProductOrderMovement> orderMovementId = new Property<>(__INSTANCE, 6, 7, long.class, "orderMovementId");

    public static final Property<EProductOrderMovement> quantity = new Property<>(__INSTANCE, 7, 8, int.class, "quantity");

    /**
     * Each index must equal that property's ordinal; for example, quantity has ordinal 7 and sits
     * last at index 7. Reordering entries without changing the ordinals would break that match.
     */
    @SuppressWarnings("unchecked")
    public static final Property<EProductOrderMovement>[] __ALL_PROPERTIES = new Property[]{
            id,
            storeId,
            barCode,
            price,
            distributorName,
            productId,
            orderMovementId,
            quantity
    };

    public static final Property<EProductOrderMovement> __ID_PROPERTY = id;

    /**
     * To-one link to EProduct: the target id is stored in productId, and the anonymous getter
     * hands ObjectBox the entity's product ToOne field. This must come after productId, which
     * would otherwise still be null when read here.
     */
    public static final RelationInfo<EProductOrderMovement, EProduct> product = new RelationInfo<>(__INSTANCE, EProduct_.__INSTANCE, productId, new io.objectbox.internal.ToOneGetter<EProductOrderMovement>() {
        @Override
        public io.objectbox.relation.ToOne<EProduct> getToOne(EProductOrderMovement entity) {
            return entity.product;
        }
    });

    @Override
    public Class<EProductOrderMovement> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<EProductOrderMovement>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EProductOrderMovement> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EProductOrderMovement> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EProductOrderMovement> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    static final class EProductOrderMovementIdGetter implements IdGetter<EProductOrderMovement> {
        @Override
        public long getId(EProductOrderMovement object) {
            return object.getId();
        }
    }

}
