package com.common.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    // queryInventoryAsync asks the store for no SKU details.
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }

    /**
     * Returns null when the SKU is not owned or parsing stopped before reaching it.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
