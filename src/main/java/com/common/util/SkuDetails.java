/*
 * SKU details that carry no data: both getters return null.
 */
package com.common.util;

public class SkuDetails {
    public String getSku() {
        return null;
    }

    public String getPrice() {
        return null;
    }
}
