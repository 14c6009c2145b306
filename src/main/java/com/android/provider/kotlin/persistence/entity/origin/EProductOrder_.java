/*
 * Describes the EProductOrder entity to the ObjectBox runtime: its storage name, model entity id
 * 25, twelve stored properties, the id getter and the cursor factory. All members are static
 * constants built once at class load, and the EntityInfo getters return them unchanged. No
 * RelationInfo is declared here, so productId and orderId are plain long columns for this entity.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class EProductOrder_ implements EntityInfo<EProductOrder> {

    public static final String __DB_NAME = "EProductOrder";

    public static final int __ENTITY_ID = 25;

    public static final String __ENTITY_NAME = "EProductOrder";

    public static final Class<EProductOrder> __ENTITY_CLASS = EProductOrder.class;

    public static final CursorFactory<EProductOrder> __CURSOR_FACTORY = new EProductOrderCursor.Factory();

    @Internal
    static final EProductOrderIdGetter __ID_GETTER = new EProductOrderIdGetter();

    /**
     * Created before the Property fields below, since each passes __INSTANCE to its constructor
     * and static fields initialize in text order.
     */
    public final static EProductOrder_ __INSTANCE = new EProductOrder_();

    public static final Property<EProductOrder> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<EProductOrder> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public static final Property<EProductOrder> barCode = new Property<>(__INSTANCE, 2, 3, String.class, "barCode");

    public static final Property<EProductOrder> quantity = new Property<>(__INSTANCE, 3, 4, int.class, "quantity");

    public static final Property<EProductOrder> price = new Property<>(__INSTANCE, 4, 5, double.class, "price");

    public static final Property<EProductOrder> amount = new Property<>(__INSTANCE, 5, 6, double.class, "amount");

    public static final Property<EProductOrder> productId = new Property<>(__INSTANCE, 6, 7, long.class, "productId");

    /**
     * Model ids need not follow the ordinals: combo has ordinal 7 but id 9, and orderId has
     * ordinal 8 but id 11. Both numbers of each property must stay exactly as declared.
     */
    public static final Property<EProductOrder> combo = new Property<>(__INSTANCE, 7, 9, boolean.class, "combo");

    public static final Property<EProductOrder> orderId = new Property<>(__INSTANCE, 8, 11, long.class, "orderId");

    public static final Property<EProductOrder> distributorName = new Property<>(__INSTANCE, 9, 12, String.class, "distributorName");

    public static final Property<EProductOrder> weight = new Property<>(__INSTANCE, 10, 13, double.class, "weight");

    public static final Property<EProductOrder> image = new Property<>(__INSTANCE, 11, 14, String.class, "image");

    /**
     * Entries follow ordinal order, from 0 for id through 11 for image. getAllProperties returns
     * this same array, so any change to it would be seen by every caller.
     */
    @SuppressWarnings("unchecked")
    public static final Property<EProductOrder>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            barCode,
            quantity,
            price,
            amount,
            productId,
            combo,
            orderId,
            distributorName,
            weight,
            image
    };

    public static final Property<EProductOrder> __ID_PROPERTY = id;

    @Override
    public Class<EProductOrder> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<EProductOrder>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EProductOrder> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EProductOrder> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EProductOrder> getCursorFactory() {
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
    static final class EProductOrderIdGetter implements IdGetter<EProductOrder> {
        @Override
        public long getId(EProductOrder object) {
            return object.getId();
        }
    }

}
