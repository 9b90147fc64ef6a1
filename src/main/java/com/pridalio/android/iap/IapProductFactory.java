/*
 * Turns a MobillProductDetails record into an IapProduct after checking that its title, ID,
 * sequence and type are non-empty, throwing the matching IapExceptions constant for the first one
 * that fails.
 */
package com.pridalio.android.iap;

import com.pridalio.android.iap.mobill.MobillProductDetails;
import com.pridalio.android.util.TextUtil;

public class IapProductFactory {

    /**
     * {@link MobillProductDetails} 을 파싱하여 {@link IapProduct} 객체를 생성한다.
     *
     * @param details 결제 가능한 상품 상세 정보.
     * @return IapProduct 객체.
     * @throws IapException 상품의 데이터가 유효하지 않은 경우.
     */
    public static IapProduct newProduct(MobillProductDetails details) throws IapException {
        String productTitle = details.getTitle();
        String productId = details.getId();
        String productSequence = details.getSequence();
        String productType = details.getType();

        // Checks run in this order, so the first empty field decides the error: an empty title
        // together with an empty ID throws NULL_PRODUCT_TITLE.
        if (TextUtil.isEmpty(productTitle)) {
            throw IapExceptions.NULL_PRODUCT_TITLE;
        } else if (TextUtil.isEmpty(productId)) {
            throw IapExceptions.NULL_PRODUCT_ID;
        } else if (TextUtil.isEmpty(productSequence)) {
            throw IapExceptions.NULL_PRODUCT_SEQUENCE;
        } else if (TextUtil.isEmpty(productType)) {
            throw IapExceptions.NULL_PRODUCT_TYPE;
        }

        // The description is filled with the title as well, and the activation flag is copied
        // without any check.
        return new IapProduct.Builder()
                .setProductId(productId)
                .setProductSequence(productSequence)
                .setProductType(productType)
                .setProductTitle(productTitle)
                .setProductDescription(productTitle)
                .setActivated(details.isActivated())
                .build();
    }
}
