package vendor.billing.sdk.config.flags;

/**
 * Store options: the purchase section follows billing availability alone.
 */
public class StoreFlags {
    public static final boolean limitPurchaseSection = false;
}
