/*
 * Describes the EProduct entity to the ObjectBox runtime: its storage name, model entity id 27,
 * forty-six stored properties, the id getter, the cursor factory, and the relations linking a
 * product to other entities. Three to-one relations each keep their target id in a property of
 * this entity: categoryId, conservationId and providerId. Six to-many relations keep no column
 * here. Each is resolved backwards from a productId property on the target entity, paired with
 * that entity's own to-one field pointing back at EProduct. All members are static constants built
 * once at class load, and the EntityInfo getters return them as they are.
 */
package com.android.provider.kotlin.persistence.entity.origin;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class EProduct_ implements EntityInfo<EProduct> {

    public static final String __DB_NAME = "EProduct";

    public static final int __ENTITY_ID = 27;

    public static final String __ENTITY_NAME = "EProduct";

    public static final Class<EProduct> __ENTITY_CLASS = EProduct.class;

    /**
     * Factory that ObjectBox calls to create EProductCursor instances, which read and write
     * EProduct rows within a transaction.
     */
    public static final CursorFactory<EProduct> __CURSOR_FACTORY = new EProductCursor.Factory();

    @Internal
    static final EProductIdGetter __ID_GETTER = new EProductIdGetter();

    /**
     * Declared ahead of the Property and RelationInfo fields, which all pass __INSTANCE to their
     * constructors. Static fields initialize in text order, so a later position would give them
     * null.
     */
    public final static EProduct_ __INSTANCE = new EProduct_();

    /**
     * Ordinal 0 and model id 1. The true flag makes this the id property, and the last argument
     * sets its database name.
     */
    public static final Property<EProduct> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<EProduct> storeId = new Property<>(__INSTANCE, 1, 2, long.class, "storeId");

    public static final Property<EProduct> productName = new Property<>(__INSTANCE, 2, 3, String.class, "productName");

    public static final Property<EProduct> barCode = new Property<>(__INSTANCE, 3, 4, String.class, "barCode");

    public static final Property<EProduct> productNameEs = new Property<>(__INSTANCE, 4, 5, String.class, "productNameEs");

    public static final Property<EProduct> productNameEn = new Property<>(__INSTANCE, 5, 6, String.class, "productNameEn");

    public static final Property<EProduct> descriptionEs = new Property<>(__INSTANCE, 6, 7, String.class, "descriptionEs");

    public static final Property<EProduct> descriptionEn = new Property<>(__INSTANCE, 7, 8, String.class, "descriptionEn");

    public static final Property<EProduct> price = new Property<>(__INSTANCE, 8, 9, double.class, "price");

    public static final Property<EProduct> priceReference = new Property<>(__INSTANCE, 9, 10, double.class, "priceReference");

    public static final Property<EProduct> salePrice = new Property<>(__INSTANCE, 10, 11, double.class, "salePrice");

    public static final Property<EProduct> referenceSalePrice = new Property<>(__INSTANCE, 11, 12, double.class, "referenceSalePrice");

    public static final Property<EProduct> brand = new Property<>(__INSTANCE, 12, 13, String.class, "brand");

    public static final Property<EProduct> keywordEs = new Property<>(__INSTANCE, 13, 14, String.class, "keywordEs");

    public static final Property<EProduct> keywordEn = new Property<>(__INSTANCE, 14, 15, String.class, "keywordEn");

    public static final Property<EProduct> stock = new Property<>(__INSTANCE, 15, 16, int.class, "stock");

    public static final Property<EProduct> serverStatus = new Property<>(__INSTANCE, 16, 17, int.class, "serverStatus");

    /**
     * Uses the boxed Long type, as totalStock uses Integer, while the other numeric properties use
     * primitives; so this stored value can be null.
     */
    public static final Property<EProduct> updateAt = new Property<>(__INSTANCE, 17, 18, Long.class, "updateAt");

    public static final Property<EProduct> distributorId = new Property<>(__INSTANCE, 18, 19, long.class, "distributorId");

    public static final Property<EProduct> isSold = new Property<>(__INSTANCE, 19, 20, boolean.class, "isSold");

    public static final Property<EProduct> minimumPurchase = new Property<>(__INSTANCE, 20, 21, int.class, "minimumPurchase");

    public static final Property<EProduct> active = new Property<>(__INSTANCE, 21, 22, boolean.class, "active");

    public static final Property<EProduct> available = new Property<>(__INSTANCE, 22, 23, boolean.class, "available");

    public static final Property<EProduct> minStock = new Property<>(__INSTANCE, 23, 24, int.class, "minStock");

    public static final Property<EProduct> maxStock = new Property<>(__INSTANCE, 24, 25, int.class, "maxStock");

    public static final Property<EProduct> topStock = new Property<>(__INSTANCE, 25, 26, int.class, "topStock");

    public static final Property<EProduct> minimumInventory = new Property<>(__INSTANCE, 26, 27, int.class, "minimumInventory");

    public static final Property<EProduct> reserve = new Property<>(__INSTANCE, 27, 28, int.class, "reserve");

    public static final Property<EProduct> process = new Property<>(__INSTANCE, 28, 29, int.class, "process");

    public static final Property<EProduct> dispatch = new Property<>(__INSTANCE, 29, 30, int.class, "dispatch");

    /**
     * Model ids skip here (ordinal 30 but id 32), and deliveryDate later takes ordinal 42 with id
     * 31. Ids therefore do not follow ordinals, and each pair must stay as declared.
     */
    public static final Property<EProduct> showVoucherDescription = new Property<>(__INSTANCE, 30, 32, boolean.class, "showVoucherDescription");

    public static final Property<EProduct> cost = new Property<>(__INSTANCE, 31, 33, double.class, "cost");

    public static final Property<EProduct> onlyCombo = new Property<>(__INSTANCE, 32, 34, boolean.class, "onlyCombo");

    public static final Property<EProduct> old = new Property<>(__INSTANCE, 33, 35, boolean.class, "old");

    public static final Property<EProduct> weight = new Property<>(__INSTANCE, 34, 38, double.class, "weight");

    public static final Property<EProduct> descriptorId = new Property<>(__INSTANCE, 35, 39, long.class, "descriptorId");

    public static final Property<EProduct> descriptorName = new Property<>(__INSTANCE, 36, 40, String.class, "descriptorName");

    public static final Property<EProduct> declined = new Property<>(__INSTANCE, 37, 42, int.class, "declined");

    public static final Property<EProduct> paymentPending = new Property<>(__INSTANCE, 38, 43, int.class, "paymentPending");

    public static final Property<EProduct> kind = new Property<>(__INSTANCE, 39, 44, long.class, "kind");

    public static final Property<EProduct> totalStock = new Property<>(__INSTANCE, 40, 45, Integer.class, "totalStock");

    public static final Property<EProduct> defaultReplenish = new Property<>(__INSTANCE, 41, 46, boolean.class, "defaultReplenish");

    public static final Property<EProduct> deliveryDate = new Property<>(__INSTANCE, 42, 31, boolean.class, "deliveryDate");

    /**
     * The trailing true is the six-argument constructor's flag that ObjectBox uses for virtual
     * properties. This property and the two below back the category, conservation and provider
     * to-one relations.
     */
    public static final Property<EProduct> categoryId = new Property<>(__INSTANCE, 43, 36, long.class, "categoryId", true);

    public static final Property<EProduct> conservationId = new Property<>(__INSTANCE, 44, 47, long.class, "conservationId", true);

    public static final Property<EProduct> providerId = new Property<>(__INSTANCE, 45, 37, long.class, "providerId", true);

    /**
     * Order follows the ordinals, so the last three entries (categoryId, conservationId and
     * providerId) sit at indices 43 to 45. getAllProperties returns this same shared array.
     */
    @SuppressWarnings("unchecked")
    public static final Property<EProduct>[] __ALL_PROPERTIES = new Property[]{
            id,
            storeId,
            productName,
            barCode,
            productNameEs,
            productNameEn,
            descriptionEs,
            descriptionEn,
            price,
            priceReference,
            salePrice,
            referenceSalePrice,
            brand,
            keywordEs,
            keywordEn,
            stock,
            serverStatus,
            updateAt,
            distributorId,
            isSold,
            minimumPurchase,
            active,
            available,
            minStock,
            maxStock,
            topStock,
            minimumInventory,
            reserve,
            process,
            dispatch,
            showVoucherDescription,
            cost,
            onlyCombo,
            old,
            weight,
            descriptorId,
            descriptorName,
            declined,
            paymentPending,
            kind,
            totalStock,
            defaultReplenish,
            deliveryDate,
            categoryId,
            conservationId,
            providerId
    };

    /**
     * Same object as id, so getIdProperty and __ALL_PROPERTIES[0] refer to one Property.
     */
    public static final Property<EProduct> __ID_PROPERTY = id;

    /**
     * To-one link to ECategory: the target id lives in categoryId, and the getter returns the
     * entity's category ToOne field. This line must follow categoryId, which would otherwise still
     * be null when read here.
     */
    public static final RelationInfo<EProduct, ECategory> category = new RelationInfo<>(__INSTANCE, ECategory_.__INSTANCE, categoryId, new io.objectbox.internal.ToOneGetter<EProduct>() {
        @Override
        public io.objectbox.relation.ToOne<ECategory> getToOne(EProduct entity) {
            return entity.category;
        }
    });

    /**
     * Built like category, keyed by conservationId and reading the conservation field.
     */
    public static final RelationInfo<EProduct, EConservations> conservation = new RelationInfo<>(__INSTANCE, EConservations_.__INSTANCE, conservationId, new io.objectbox.internal.ToOneGetter<EProduct>() {
        @Override
        public io.objectbox.relation.ToOne<EConservations> getToOne(EProduct entity) {
            return entity.conservation;
        }
    });

    /**
     * Built like category, keyed by providerId and reading the provider field.
     */
    public static final RelationInfo<EProduct, EProvider> provider = new RelationInfo<>(__INSTANCE, EProvider_.__INSTANCE, providerId, new io.objectbox.internal.ToOneGetter<EProduct>() {
        @Override
        public io.objectbox.relation.ToOne<EProvider> getToOne(EProduct entity) {
            return entity.provider;
        }
    });

    /**
     * To-many backlink with no column on EProduct. The first getter returns the entity's
     * alternativeCategories list, and EAlternativeCategory_.productId names the target property
     * holding this product's id. The second getter returns the target's product ToOne, the forward
     * side of the same link. For example, every EAlternativeCategory whose productId equals a
     * product's id appears in that product's list.
     */
    public static final RelationInfo<EProduct, EAlternativeCategory> alternativeCategories = new RelationInfo<>(__INSTANCE, EAlternativeCategory_.__INSTANCE,
            new io.objectbox.internal.ToManyGetter<EProduct>() {
                @Override
                public List<EAlternativeCategory> getToMany(EProduct entity) {
                    return entity.alternativeCategories;
                }
            }, EAlternativeCategory_.productId,
            new io.objectbox.internal.ToOneGetter<EAlternativeCategory>() {
                @Override
                public io.objectbox.relation.ToOne<EProduct> getToOne(EAlternativeCategory entity) {
                    return entity.product;
                }
            });

    /**
     * Same backlink shape as alternativeCategories, matching EOpportunity rows by their productId.
     */
    public static final RelationInfo<EProduct, EOpportunity> opportunities = new RelationInfo<>(__INSTANCE, EOpportunity_.__INSTANCE,
            new io.objectbox.internal.ToManyGetter<EProduct>() {
                @Override
                public List<EOpportunity> getToMany(EProduct entity) {
                    return entity.opportunities;
                }
            }, EOpportunity_.productId,
            new io.objectbox.internal.ToOneGetter<EOpportunity>() {
                @Override
                public io.objectbox.relation.ToOne<EProduct> getToOne(EOpportunity entity) {
                    return entity.product;
                }
            });

    /**
     * Same backlink shape, matching EModule rows by their productId.
     */
    public static final RelationInfo<EProduct, EModule> modules = new RelationInfo<>(__INSTANCE, EModule_.__INSTANCE,
            new io.objectbox.internal.ToManyGetter<EProduct>() {
                @Override
                public List<EModule> getToMany(EProduct entity) {
                    return entity.modules;
                }
            }, EModule_.productId,
            new io.objectbox.internal.ToOneGetter<EModule>() {
                @Override
                public io.objectbox.relation.ToOne<EProduct> getToOne(EModule entity) {
                    return entity.product;
                }
            });

    /**
     * Same backlink shape, matching EResource rows by their productId.
     */
    public static final RelationInfo<EProduct, EResource> resources = new RelationInfo<>(__INSTANCE, EResource_.__INSTANCE,
            new io.objectbox.internal.ToManyGetter<EProduct>() {
                @Override
                public List<EResource> getToMany(EProduct entity) {
                    return entity.resources;
                }
            }, EResource_.productId,
            new io.objectbox.internal.ToOneGetter<EResource>() {
                @Override
                public io.objectbox.relation.ToOne<EProduct> getToOne(EResource entity) {
                    return entity.product;
                }
            });

    /**
     * Backlink to EDistributor rows matched by their productId, exposed through the entity's
     * provinces field.
     */
    public static final RelationInfo<EProduct, EDistributor> provinces = new RelationInfo<>(__INSTANCE, EDistributor_.__INSTANCE,
            new io.objectbox.internal.ToManyGetter<EProduct>() {
                @Override
                public List<EDistributor> getToMany(EProduct entity) {
                    return entity.provinces;
                }
            }, EDistributor_.productId,
            new io.objectbox.internal.ToOneGetter<EDistributor>() {
                @Override
                public io.objectbox.relation.ToOne<EProduct> getToOne(EDistributor entity) {
                    return entity.product;
                }
            });

    /**
     * Backlink to EImage rows matched by their productId, exposed through the entity's galleries
     * field.
     */
    public static final RelationInfo<EProduct, EImage> galleries = new RelationInfo<>(__INSTANCE, EImage_.__INSTANCE,
            new io.objectbox.internal.ToManyGetter<EProduct>() {
                @Override
                public List<EImage> getToMany(EProduct entity) {
                    return entity.galleries;
                }
            }, EImage_.productId,
            new io.objectbox.internal.ToOneGetter<EImage>() {
                @Override
                public io.objectbox.relation.ToOne<EProduct> getToOne(EImage entity) {
                    return entity.product;
                }
            });

    @Override
    public Class<EProduct> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Returns the shared array itself, not a copy, so any change to it would be seen by every
     * caller.
     */
    @Override
    public Property<EProduct>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EProduct> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EProduct> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EProduct> getCursorFactory() {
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
    static final class EProductIdGetter implements IdGetter<EProduct> {
        @Override
        public long getId(EProduct object) {
            return object.getId();
        }
    }

}
