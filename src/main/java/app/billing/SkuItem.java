/*
 * Wraps one ProductDetails and builds a price string from its first subscription offer.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

import java.util.List;
import java.util.Locale;

/** A product the store knows, with its details. */
public class SkuItem {

    public final ProductDetails details;

    public SkuItem(ProductDetails details) {
        this.details = details;
    }

    public String getProductId() {
        return details.b();
    }

    public ProductDetails getDetails() {
        return details;
    }

    /** The first pricing phase of the first offer, as currency and amount; "" when there is none. */
    public String getPrice() {
        List<ProductDetails.SubscriptionOfferDetails> offers = details.d();
        // Missing and empty lists, of offers here or of phases below, both return an empty string
        // instead of failing on get(0).
        if (offers == null || offers.isEmpty()) {
            return "";
        }
        List<ProductDetails.PricingPhase> phases = offers.get(0).b().a();
        if (phases == null || phases.isEmpty()) {
            return "";
        }
        ProductDetails.PricingPhase phase = phases.get(0);
        // phase.b() is divided by 1,000,000 and rounded to two places, so 4990000 gives 4.99;
        // Locale.US keeps the dot as the decimal mark whatever the device language.
        return String.format(Locale.US, "%s %.2f", phase.c(), phase.b() / 1000000.0);
    }
}
