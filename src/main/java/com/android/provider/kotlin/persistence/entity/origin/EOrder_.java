/*
 * Describes the EOrder entity to the ObjectBox runtime. Each static Property pairs an ordinal
 * position with a model property ID, a Java type and a name, and the EntityInfo getters hand back
 * these constants unchanged. The store builds EOrder cursors through the cursor factory, reads
 * keys through the nested id getter, and maps fields through the ordered property array. All
 * members are static and set once during class initialization, so callers share the same
 * instances.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

public final class EOrder_ implements EntityInfo<EOrder> {

    public static final String __DB_NAME = "EOrder";

    public static final int __ENTITY_ID = 13;

    public static final String __ENTITY_NAME = "EOrder";

    public static final Class<EOrder> __ENTITY_CLASS = EOrder.class;

    public static final CursorFactory<EOrder> __CURSOR_FACTORY = new EOrderCursor.Factory();

    static final EOrderIdGetter __ID_GETTER = new EOrderIdGetter();

    /**
     * Must stay above the properties below. Java runs static initializers in textual order, so
     * declaring it later would give each Property a null owner.
     */
    public static final EOrder_ __INSTANCE = new EOrder_();

    /**
     * The arguments are ordinal, model ID, type, name, the identifier flag and the database name;
     * this is the only property marked as the identifier.
     */
    public static final Property<EOrder> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Ordinal and model ID need not match: orderId sits at position 1 but carries ID 12, and
     * cursors look properties up by the second number.
     */
    public static final Property<EOrder> orderId = new Property<>(__INSTANCE, 1, 12, long.class, "orderId");

    public static final Property<EOrder> dispatchId = new Property<>(__INSTANCE, 2, 2, long.class, "dispatchId");

    public static final Property<EOrder> deliveryDate = new Property<>(__INSTANCE, 3, 3, Date.class, "deliveryDate");

    public static final Property<EOrder> confirmDate = new Property<>(__INSTANCE, 4, 4, Date.class, "confirmDate");

    public static final Property<EOrder> approvalDate = new Property<>(__INSTANCE, 5, 5, Date.class, "approvalDate");

    public static final Property<EOrder> province = new Property<>(__INSTANCE, 6, 6, String.class, "province");

    public static final Property<EOrder> municipality = new Property<>(__INSTANCE, 7, 7, String.class, "municipality");

    public static final Property<EOrder> status = new Property<>(__INSTANCE, 8, 8, int.class, "status");

    public static final Property<EOrder> totalAmount = new Property<>(__INSTANCE, 9, 9, double.class, "totalAmount");

    public static final Property<EOrder> providerId = new Property<>(__INSTANCE, 10, 10, long.class, "providerId");

    public static final Property<EOrder> distributorName = new Property<>(__INSTANCE, 11, 13, String.class, "distributorName");

    public static final Property<EOrder> centerOfDistribution = new Property<>(__INSTANCE, 12, 14, String.class, "centerOfDistribution");

    public static final Property<EOrder> dateBuying = new Property<>(__INSTANCE, 13, 15, Date.class, "dateBuying");

    public static final Property<EOrder> salesOrderNumber = new Property<>(__INSTANCE, 14, 16, String.class, "salesOrderNumber");

    /**
     * The order follows the ordinals 0 through 14. The unchecked cast is needed because Java
     * cannot create a generic array directly.
     */
    @SuppressWarnings("unchecked")
    public static final Property<EOrder>[] __ALL_PROPERTIES = new Property[]{
            id,
            orderId,
            dispatchId,
            deliveryDate,
            confirmDate,
            approvalDate,
            province,
            municipality,
            status,
            totalAmount,
            providerId,
            distributorName,
            centerOfDistribution,
            dateBuying,
            salesOrderNumber
    };

    public static final Property<EOrder> __ID_PROPERTY = id;

    @Override
    public Class<EOrder> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Property<EOrder>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EOrder> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EOrder> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EOrder> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Lets the store read an entity's key by calling getId on it, with no reflection; a null
     * object throws here.
     */
    static final class EOrderIdGetter implements IdGetter<EOrder> {
        @Override
        public long getId(EOrder object) {
            return object.getId();
        }
    }
}
