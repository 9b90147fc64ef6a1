/*
 * Turns a billing-library Purchase into a verified IapPurchase. First it works out a Transaction
 * holding the product type, product id, account and sometimes price. It tries three sources in
 * order: the account identifiers on the purchase, then a purchase payload, then product details
 * queried by sku under the task's own user. processPurchase then checks the type and purchased
 * state, acknowledges the purchase if needed and verifies it. For CONSUMABLE products it also
 * updates the status and consumes the purchase. Subclasses call processPurchase with a null
 * Transaction to let this resolution chain run.
 */
package com.pridalio.android.iap.google.task;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapExceptions;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.core2.DeveloperPayload;
import com.pridalio.android.iap.core2.GoogleIapClient;
import com.pridalio.android.iap.core2.IapAccount;
import com.pridalio.android.iap.google.legacy.PayloadFactory;
import com.pridalio.android.iap.google.log.LogEntryBuilder;
import com.pridalio.android.iap.google.log.TaskLogger2;
import com.pridalio.android.iap.google.billing2.ProductUtil;
import com.pridalio.android.iap.google.payload.PayloadReader;
import com.pridalio.android.iap.google.payload.PurchasePayload;
import com.pridalio.android.iap.google.payload.ReservedPurchasePayload;
import com.pridalio.android.iap.google.payload.UnreservedPurchasePayload;
import com.pridalio.android.iap.google.transaction.ReservedTransaction;
import com.pridalio.android.iap.google.transaction.Transaction;
import com.pridalio.android.iap.google.transaction.TransactionFactory;
import com.pridalio.android.iap.google.transaction.UnreservedTransaction;
import com.pridalio.android.util.TextUtil;

import org.json.JSONException;

abstract class PurchaseTask<T> extends GoogleIapTask<T> {
    PurchaseTask(GoogleIapClient client, String taskName, IapAccount user) {
        super(client, taskName, user);
    }

    PurchaseTask(GoogleIapClient client, String taskName, IapAccount user, TaskLogger2 logger) {
        super(client, taskName, user, logger);
    }

    /**
     * Callers may pass a ready Transaction or null. The type check and the pending check both run
     * before any acknowledge, verify or consume call, so a rejected purchase is left untouched. A
     * failed acknowledgement is caught, and the flow still goes on to verification. Only
     * consumable purchases are consumed, either after a successful verification or after
     * verification fails with code 105 or 106. Non-consumable purchases are returned as verified.
     */
    IapPurchase processPurchase(Purchase purchase, Transaction productInfo) throws IapException {
        IapPurchase verifiedPurchase;
        if (productInfo == null) {
            productInfo = resolveProductInfo(purchase);
        }
        String productType = productInfo.getProductType();
        // The literal is the receiver, so a null product type gives false rather than throwing.
        // Case is ignored, so "consumable" also counts.
        boolean isConsumable = "CONSUMABLE".equalsIgnoreCase(productType);
        checkProductType(productType);
        checkNotPending(purchase);
        if (!purchase.isAcknowledged()) {
            try {
                // A purchase that is already acknowledged skips this call entirely.
                acknowledgePurchase(purchase);
            } catch (IapException e) {
            }
        }
        try {
            verifiedPurchase = verifyPurchase(purchase, productInfo);
        } catch (IapException e2) {
            int code = e2.getResult().getCode();
            // Example: a consumable purchase that fails with code 105 is consumed and then the
            // original exception is rethrown. The same code on a non-consumable purchase is only
            // rethrown. If consumePurchase throws here, its exception replaces e2.
            if ((code == 105 || code == 106) && isConsumable) {
                consumePurchase(purchase);
            }
            throw e2;
        }
        if (isConsumable) {
            // The status change comes before consumption, and both run only after verification has
            // succeeded.
            changePurchaseStatus(verifiedPurchase);
            consumePurchase(purchase);
        }
        return verifiedPurchase;
    }

    /**
     * Any purchase that ProductUtil.isPurchased rejects is logged with its details and reported as
     * PURCHASE_PENDING.
     */
    private void checkNotPending(Purchase purchase) throws IapException {
        if (!ProductUtil.isPurchased(purchase)) {
            IapException e = IapExceptions.PURCHASE_PENDING;
            logErrorDetailed("PROCESS_PURCHASE", e, LogEntryBuilder.newBuilder().withPurchase(purchase).build());
            throw e;
        }
    }

    /**
     * Each step runs only when the one before it produced nothing. A payload that is neither a
     * reserved nor an unreserved type also yields null, which falls through to the product-details
     * step.
     */
    Transaction resolveProductInfo(Purchase purchase) throws IapException {
        Transaction productInfo = createAccountInfo(purchase);
        if (productInfo == null) {
            PurchasePayload payload = resolvePayload(purchase);
            if (payload != null) {
                productInfo = verifyPurchaseWithPayload(purchase, payload);
            }
        }
        // The product-details query is the last resort, and any IapException it throws propagates
        // to processPurchase.
        return productInfo != null ? productInfo : buildProductInfo(queryProductWithDetails(purchase.getSku()));
    }

    /**
     * Returns null, so that resolveProductInfo moves on to the payload path, in three cases: the
     * purchase has no account identifiers, either id is empty, or the profile id fails to decode
     * as a DeveloperPayload. A decode failure is logged but not thrown. The account id string is
     * copied into the transaction unchanged.
     */
    ReservedTransaction createAccountInfo(Purchase purchase) {
        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        if (identifiers == null) {
            return null;
        }
        String obfuscatedAccountId = identifiers.getObfuscatedAccountId();
        String obfuscatedProfileId = identifiers.getObfuscatedProfileId();
        if (TextUtil.isEmpty(obfuscatedAccountId) || TextUtil.isEmpty(obfuscatedProfileId)) {
            return null;
        }
        DeveloperPayload developerPayload;
        try {
            developerPayload = DeveloperPayload.fromEncoded(obfuscatedProfileId);
        } catch (JSONException | IllegalArgumentException e) {
            logErrorDetailed("PROCESS_PURCHASE", IapExceptions.newJsonParsingError(e), LogEntryBuilder.newBuilder().withPurchase(purchase).build());
            return null;
        }
        return TransactionFactory.newReservedBuilder(developerPayload).setProductId(purchase.getSku()).setObfuscatedAccountId(obfuscatedAccountId).build();
    }

    /**
     * Chooses the transaction kind from the runtime payload subtype: reserved payloads go to
     * buildSubscriptionInfo and unreserved payloads to verifyPurchaseWithPrice.
     */
    Transaction verifyPurchaseWithPayload(Purchase purchase, PurchasePayload payload) throws IapException {
        if (payload instanceof ReservedPurchasePayload) {
            return buildSubscriptionInfo(purchase, (ReservedPurchasePayload) payload);
        }
        if (payload instanceof UnreservedPurchasePayload) {
            return verifyPurchaseWithPrice(purchase, (UnreservedPurchasePayload) payload);
        }
        return null;
    }

    /**
     * Builds a DeveloperPayload from the payload's product type and payment sequence. Unlike
     * createAccountInfo, a JSON failure here is logged and thrown rather than turned into null.
     * The account id comes from an IapAccount created from the payload's user id, not from the
     * task's user.
     */
    ReservedTransaction buildSubscriptionInfo(Purchase purchase, ReservedPurchasePayload payload) throws IapException {
        DeveloperPayload developerPayload;
        try {
            developerPayload = DeveloperPayload.builder().setProductType(payload.getProductType()).setPaymentSequence(payload.getPaymentSeq()).build();
        } catch (JSONException e) {
            IapException exception = IapExceptions.newJsonParsingError(e);
            logErrorDetailed("PROCESS_PURCHASE", exception, LogEntryBuilder.newBuilder().withPurchase(purchase).build());
            throw exception;
        }
        IapAccount user = IapAccount.create(payload.getUserId());
        return TransactionFactory.newReservedBuilder(developerPayload).setProductId(purchase.getSku()).setObfuscatedAccountId(user.getObfuscatedAccountId()).build();
    }

    /**
     * The account, product type and price all come from the payload, and only the product id comes
     * from the purchase's sku.
     */
    UnreservedTransaction verifyPurchaseWithPrice(Purchase purchase, UnreservedPurchasePayload payload) throws IapException {
        IapAccount user = IapAccount.create(payload.getUserId());
        return TransactionFactory.newUnreservedBuilder(user).setProductType(payload.getProductType()).setProductId(purchase.getSku()).setPriceAmountMicros(payload.getPriceAmountMicros()).setPriceCurrencyCode(payload.getPriceCurrencyCode()).build();
    }

    /**
     * Unlike the payload-based builders, this uses the task's own account via requireUser, and it
     * takes the product id from the details rather than from the purchase.
     */
    UnreservedTransaction buildProductInfo(IapProductDetails details) throws IapException {
        return TransactionFactory.newUnreservedBuilder(requireUser()).setProductType(details.getProductType()).setProductId(details.getProductId()).setPriceAmountMicros(details.getPriceAmountMicros()).setPriceCurrencyCode(details.getPriceCurrencyCode()).build();
    }

    /**
     * Checks the payload sources from cheapest to costliest. The stored payload comes first, then
     * a payload built from the purchase alone, and only then a product-details query that supplies
     * price micros and currency. The third result is returned as it is, without a null check.
     */
    PurchasePayload resolvePayload(Purchase purchase) throws IapException {
        PurchasePayload payload = PayloadReader.readPayload(purchase);
        if (payload != null) {
            return payload;
        }
        PurchasePayload payload2 = PayloadFactory.fromPurchase(purchase);
        if (payload2 != null) {
            return payload2;
        }
        IapProductDetails details = queryProductWithDetails(purchase.getSku());
        PurchasePayload payload3 = PayloadFactory.fromPurchase(purchase, details.getPriceAmountMicros(), details.getPriceCurrencyCode());
        return payload3;
    }
}
