package com.android.provider.kotlin.persistence.impl;

import com.android.provider.kotlin.persistence.entity.log.ELogAlternativeCategory;
import com.android.provider.kotlin.persistence.entity.log.ELogChange;
import com.android.provider.kotlin.persistence.entity.log.ELogDistributor;
import com.android.provider.kotlin.persistence.entity.log.ELogImage;
import com.android.provider.kotlin.persistence.entity.log.ELogModule;
import com.android.provider.kotlin.persistence.entity.log.ELogOpportunity;
import com.android.provider.kotlin.persistence.entity.log.ELogProduct;
import com.android.provider.kotlin.persistence.entity.log.ELogResource;
import com.android.provider.kotlin.persistence.entity.origin.EAlternativeCategory;
import com.android.provider.kotlin.persistence.entity.origin.ECategory;
import com.android.provider.kotlin.persistence.entity.origin.EConservations;
import com.android.provider.kotlin.persistence.entity.origin.EDistributor;
import com.android.provider.kotlin.persistence.entity.origin.EDistributorChildren;
import com.android.provider.kotlin.persistence.entity.origin.EEarnings;
import com.android.provider.kotlin.persistence.entity.origin.EImage;
import com.android.provider.kotlin.persistence.entity.origin.EModule;
import com.android.provider.kotlin.persistence.entity.origin.EOpportunity;
import com.android.provider.kotlin.persistence.entity.origin.EOrder;
import com.android.provider.kotlin.persistence.entity.origin.EOrderMovement;
import com.android.provider.kotlin.persistence.entity.origin.EProduct;
import com.android.provider.kotlin.persistence.entity.origin.EProductOrder;
import com.android.provider.kotlin.persistence.entity.origin.EProductOrderMovement;
import com.android.provider.kotlin.persistence.entity.origin.EProvider;
import com.android.provider.kotlin.persistence.entity.origin.EProviderChildren;
import com.android.provider.kotlin.persistence.entity.origin.EProvince;
import com.android.provider.kotlin.persistence.entity.origin.EResource;
import com.android.provider.kotlin.persistence.entity.origin.ESale;
import com.android.provider.kotlin.persistence.entity.origin.ESite;
import com.android.provider.kotlin.persistence.entity.origin.EUserInfo;

import java.util.List;

import io.objectbox.Box;

/**
 * The store's box accessors and the account list, declared in Java so that Kotlin callers can use
 * them both as getX() and as the property x.
 */
public interface IObjectBoxBoxes {
    List<EProvider> getAccounts();
    Box<EConservations> getConservationKind();
    Box<ESite> getSite();
    Box<EProvider> getProvider();
    Box<EEarnings> getEarnings();
    Box<ESale> getSalesSummary();
    Box<ECategory> getCategory();
    Box<EProduct> getProduct();
    Box<EImage> getProductGalleries();
    Box<EDistributor> getProductDistributions();
    Box<EResource> getProductResources();
    Box<EAlternativeCategory> getProductAlternativeCategory();
    Box<EModule> getProductModules();
    Box<EOpportunity> getProductOpportunities();
    Box<EDistributorChildren> getDistributorChildren();
    Box<EProviderChildren> getProviderChildren();
    Box<EProvince> getProvince();
    Box<ELogProduct> getLogProduct();
    Box<ELogDistributor> getLogDistributor();
    Box<ELogImage> getLogImage();
    Box<ELogResource> getLogResource();
    Box<ELogModule> getLogModule();
    Box<ELogOpportunity> getLogOpportunity();
    Box<ELogAlternativeCategory> getLogAlternativeCategory();
    Box<ELogChange> getLogChange();
    Box<EProductOrder> getProductOrder();
    Box<EOrder> getOrder();
    Box<EOrderMovement> getOrderMovement();
    Box<EProductOrderMovement> getProductOrderMovement();
    Box<EUserInfo> getUserInfo();
}
