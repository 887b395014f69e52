// Stand-in for Google Play Billing (com.android.billingclient.api.BillingClient): connects at once,
// knows the products of the stand-in catalog (/stubs/catalog.tsv on the classpath, the file the SDK
// server stand-in reads) and answers a purchase flow unpaid (USER_CANCELED). Only a test's own call
// to payNextPurchase() makes the next purchase paid; a paid purchase stays owned (queryPurchases)
// until it is consumed. Listeners are called on the main thread, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BillingClient {

    private static final String TAG = "BillingClient";
    private static final String CATALOG = "/stubs/catalog.tsv";

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** The user's paid purchases not consumed yet, as the store keeps them. */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean payNext;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Test hook: the next launchBillingFlow ends paid (OK with a Purchase) instead of unpaid
     * (USER_CANCELED). Only a test calls this, before the purchase it wants paid.
     */
    public static synchronized void payNextPurchase() {
        Log.d(TAG, "payNextPurchase");
        payNext = true;
    }

    private static synchronized boolean takePayNext() {
        boolean paid = payNext;
        payNext = false;
        return paid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * No later disconnection is ever reported: onBillingServiceDisconnected is never called,
     * whereas Play calls it when its service connection drops.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        Log.d(TAG, "startConnection");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        Log.d(TAG, "endConnection");
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        Log.d(TAG, "querySkuDetailsAsync " + params.type() + " " + params.skus());
        final BillingResult result;
        final List<SkuDetails> details;
        if (!ready) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
            details = null;
        } else {
            result = new BillingResult(BillingResponseCode.OK, "");
            details = readCatalog(params.type(), params.skus());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result, details);
            }
        });
    }

    /**
     * The activity is ignored and no purchase screen opens, unlike Play, which starts its own
     * purchase activity.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        Log.d(TAG, "launchBillingFlow " + (params.skuDetails() == null ? null : params.skuDetails().getSku())
                + " account " + params.obfuscatedAccountId());
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        if (params.skuDetails() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No SkuDetails");
        }
        final boolean paid = takePayNext();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    Log.d(TAG, "purchase not paid");
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                            "The user did not pay"), null);
                    return;
                }
                SkuDetails sku = params.skuDetails();
                Purchase purchase = new Purchase(context.getPackageName(), sku.getSku(), sku.getType(),
                        params.obfuscatedAccountId());
                synchronized (OWNED) {
                    // A second paid purchase of a SKU still owned is added alongside the first,
                    // where Play answers ITEM_ALREADY_OWNED for an unconsumed in-app product.
                    OWNED.add(purchase);
                }
                Log.d(TAG, "purchase paid " + purchase.getOriginalJson());
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                        Collections.singletonList(purchase));
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        Log.d(TAG, "queryPurchases " + skuType);
        if (!ready) {
            // The result carries no response code here, whereas Play Billing's PurchasesResult
            // also reports SERVICE_DISCONNECTED through its billing result.
            return new Purchase.PurchasesResult(null);
        }
        List<Purchase> purchases = new ArrayList<>();
        synchronized (OWNED) {
            for (Purchase purchase : OWNED) {
                if (purchase.type().equals(skuType)) {
                    purchases.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        Log.d(TAG, "consumeAsync " + params.purchaseToken());
        final BillingResult result = ownedResult(params.purchaseToken(), true);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result, params.purchaseToken());
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener responseListener) {
        Log.d(TAG, "acknowledgePurchase " + params.purchaseToken());
        final BillingResult result = ownedResult(params.purchaseToken(), false);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /** Consumes (removes) or acknowledges the owned purchase with this token. */
    private BillingResult ownedResult(String purchaseToken, boolean consume) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        synchronized (OWNED) {
            for (Iterator<Purchase> it = OWNED.iterator(); it.hasNext(); ) {
                Purchase purchase = it.next();
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    if (consume) {
                        it.remove();
                    } else {
                        purchase.setAcknowledged();
                    }
                    return new BillingResult(BillingResponseCode.OK, "");
                }
            }
        }
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
    }

    /** The catalog's products among the asked SKUs, in the asked order; unknown SKUs are left out. */
    private static List<SkuDetails> readCatalog(String type, List<String> skus) {
        List<SkuDetails> details = new ArrayList<>();
        InputStream in = BillingClient.class.getResourceAsStream(CATALOG);
        if (in == null) {
            Log.d(TAG, "no catalog " + CATALOG);
            return details;
        }
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] row = line.split("\t");
                if (!line.startsWith("#") && row.length >= 5) {
                    rows.add(row);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "catalog not read: " + e);
        }
        for (String sku : skus) {
            for (String[] row : rows) {
                if (row[1].trim().equals(sku)) {
                    String name = row[2].trim();
                    BigDecimal amount = new BigDecimal(row[3].trim());
                    String currency = row[4].trim();
                    // Each matching row is returned under the queried type and row[0] is never
                    // read, whereas Play returns only products of the asked type.
                    details.add(new SkuDetails(sku, type, name, name, formatPrice(amount, currency),
                            amount.movePointRight(6).longValue(), currency));
                    break;
                }
            }
        }
        return details;
    }

    /** "$0.99" where the currency has its own symbol, else "CHF 0.99". */
    private static String formatPrice(BigDecimal amount, String currency) {
        try {
            Currency c = Currency.getInstance(currency);
            if (!c.getSymbol(Locale.US).equals(currency)) {
                NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
                format.setCurrency(c);
                return format.format(amount);
            }
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "unknown currency " + currency);
        }
        return currency + " " + amount.toPlainString();
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener and without enablePendingPurchases, where Play Billing's
         * build() throws IllegalArgumentException in either case.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
