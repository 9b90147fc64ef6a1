/*
 * Builds product details by joining the products from queryProducts with SkuDetails fetched for
 * each supported product type. It splits the products into usable details and invalid products,
 * logs both and returns them as a Pair of details and invalid products.
 */
package com.pridalio.android.iap.google.task;

import android.util.Pair;

import com.android.billingclient.api.SkuDetails;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.log.LogEntryBuilder;
import com.pridalio.android.iap.google.log.TaskLogger2;
import com.pridalio.android.iap.google.billing2.ProductUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class QueryProductDetailsTask extends GoogleIapTask<Pair<List<IapProductDetails>, List<IapProduct>>> {
    private static final String TAG3 = "QueryProductsDetailsTask";

    QueryProductDetailsTask(GoogleIapClient client, IapAccount user) {
        super(client, "QUERY_PRODUCTS", user);
    }

    QueryProductDetailsTask(GoogleIapClient client, IapAccount user, TaskLogger2 logger) {
        super(client, "QUERY_PRODUCTS", user, logger);
    }

    @Override // java.util.concurrent.Callable
    public Pair<List<IapProductDetails>, List<IapProduct>> call() throws IapException {
        IapLog.d(TAG3, "Execute the products details query task.");
        List<IapProduct> products = queryProducts();
        Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
        // For each supported type, the full id list is rebuilt and queried under that type's sku
        // type. All results go into one map keyed by sku, so a sku returned for several types
        // keeps the entry from the last type queried.
        for (String productType : getSupportedProductTypes()) {
            String unifiedProductType = ProductUtil.toSkuType(productType);
            List<String> productIds = new ArrayList<>();
            for (IapProduct product : products) {
                productIds.add(product.getProductId());
            }
            List<SkuDetails> skuDetails = querySkuDetailsList(unifiedProductType, productIds);
            for (SkuDetails item : skuDetails) {
                skuDetailsMap.put(item.getSku(), item);
            }
        }
        List<IapProductDetails> productDetailsList = new ArrayList<>();
        List<IapProduct> invalidProductList = new ArrayList<>();
        for (IapProduct product2 : products) {
            SkuDetails skuDetails2 = skuDetailsMap.get(product2.getProductId());
            // A product is invalid when no SkuDetails matched its id, its type is unsupported, or
            // it is not activated. Example: an activated product of a supported type that the sku
            // queries did not return goes to the invalid list.
            if (skuDetails2 == null || !isProductTypeSupported(product2.getProductType()) || !product2.isActivated()) {
                invalidProductList.add(product2);
            } else {
                productDetailsList.add(toProductDetails(product2, skuDetails2));
            }
        }
        // Logging happens even when both lists are empty, unlike the purchase query tasks, which
        // log only non-empty results.
        reportProductDetails(productDetailsList, invalidProductList);
        return new Pair<>(productDetailsList, invalidProductList);
    }

    private void reportProductDetails(List<IapProductDetails> productDetailsList, List<IapProduct> invalidProductList) {
        IapLog.d(TAG3, "Product details query was successful.\nproductDetailsList: " + productDetailsList + "\ninvalidProductList: " + invalidProductList);
        LogEntryBuilder log = LogEntryBuilder.newBuilder().withProductDetailsList(productDetailsList).withInvalidProducts(invalidProductList).build();
        logEventDetailed("QUERY_PRODUCTS_DETAILS", "Products details query was successful(" + productDetailsList.size() + " products).", log);
    }
}
