/*
 * Stand-in for the Play billing library's purchase-flow parameters (see BillingClient). The
 * stand-in store sells nothing, so the parameters are not kept.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public class BillingFlowParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Drops the SKU, unlike the library, whose params carry it.
         */
        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public Builder setOldSkus(ArrayList<String> oldSkus) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
