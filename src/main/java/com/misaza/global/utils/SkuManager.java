/*
 * Fetches Google Play in-app product details for a list of game goods and returns them as
 * SkuDetailBean objects through a listener. queryProducts stores the activity, listener, goods and
 * their Play ids in the shared singleton, then builds a BillingClient and connects.
 * onBillingSetupFinished runs querySkuDetails when setup is OK. onSkuDetailsResponse converts the
 * results, adds each product's game goods id and calls onSuccess. Each failure path there ends in
 * onFailed, with text naming the step and the response code.
 */
package com.misaza.global.utils;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.misaza.global.bean.Credentials;
import com.misaza.global.bean.SkuDetailBean;
import com.misaza.global.listener.ISkuDetailsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the Play Billing callbacks itself, so one object both starts the connection and
 * receives its results.
 */
public class SkuManager implements BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener {

    private static final String tag = "hgsdk." + SkuManager.class.getSimpleName();

    /**
     * These fields are overwritten by each queryProducts call, so overlapping queries share one
     * listener and one goods list.
     */
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Play product ids, in the same order as goodsList when they were built.
     */
    private String[] skuIds;
    private ISkuDetailsListener listener;
    /**
     * Read after the query to map each returned Play id back to its game goods id.
     */
    private List<Credentials> goodsList;

    private static SkuManager instance;

    public static SkuManager getInstance() {
        if (instance == null) {
            synchronized (SkuManager.class) {
                if (instance == null) {
                    instance = new SkuManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new client on every call; the connection result arrives asynchronously in
     * onBillingSetupFinished or onBillingServiceDisconnected.
     */
    private void startConnecting() {
        Logger.d(tag, "startConnecting");

        billingClient = BillingClient
                .newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        if (!billingClient.isReady()) {
            Logger.d(tag, "BillingClient: Start connection...");
            billingClient.startConnection(this);
        } else {
            Logger.d(tag, "else");
        }
    }

    /**
     * Needs billingClient from startConnecting; called earlier, the resulting exception is caught
     * and only logged. With no ids stored it does nothing, and the listener gets no callback.
     */
    public void querySkuDetails() {
        try {
            Logger.d(tag, "querySkuDetails");
            if (skuIds != null && skuIds.length > 0) {
                List<String> skuList = Arrays.asList(skuIds);
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setType(BillingClient.SkuType.INAPP)
                        .setSkusList(skuList).build();
                // Results arrive asynchronously in onSkuDetailsResponse; only in-app products are
                // requested, not subscriptions.
                billingClient.querySkuDetailsAsync(params, this);
            }
        } catch (Exception e) {
            Logger.d(tag, "querySkuDetails　Exception" + e.getMessage());
        }
    }

    /**
     * Returns without any listener callback when activity or listener is null, or goods is null or
     * empty, so no result ever arrives for such calls.
     */
    public void queryProducts(Activity activity, List<Credentials> goods, ISkuDetailsListener listener) {
        Logger.d(tag, "query");
        if (activity == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        try {
            if (goods != null && goods.size() > 0) {
                this.activity = activity;
                this.listener = listener;
                skuIds = new String[goods.size()];
                for (int i = 0; i < goods.size(); i++) {
                    skuIds[i] = goods.get(i).getGoogleGoodsId();
                }
                this.goodsList = goods;
                startConnecting();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d("ex:" + e.getMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Logger.d(tag, "onBillingServiceDisconnected");

        // Only reports the failure; no reconnect is attempted, so a new queryProducts call is
        // needed to try again.
        if (listener != null) {
            listener.onFailed("onBillingServiceDisconnected");
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.d(tag, "onBillingSetupFinished responseCode:" + responseCode + " " + debugMessage);
        // Only an OK setup moves on to the product query; any other code ends the flow through
        // onFailed.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                querySkuDetails();
                break;
            default:
                if (listener != null) {
                    listener.onFailed("onBillingSetupFinished responseCode:" + responseCode + " " + debugMessage);
                }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        Logger.d(tag, "onSkuDetailsResponse");
        // A null result is reported as a failure before any of its fields are read.
        if (null == billingResult) {
            Logger.d(tag, "onSkuDetailsResponse: null BillingResult");
            if (listener != null) {
                listener.onFailed("onSkuDetailsResponse:null BillingResult");
            }
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.d(tag, "onSkuDetailsResponse responseCode:" + responseCode + " " + debugMessage);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:

                // An OK code with a null list is a failure, while an empty list still reaches
                // onSuccess with an empty result.
                if (skuDetailsList == null) {
                    Logger.d(tag, "onSkuDetailsResponse ok: null SkuDetails list");
                    if (listener != null) {
                        listener.onFailed("onSkuDetailsResponse:null SkuDetails list");
                    }
                } else {
                    // One bean per returned product, in the order of skuDetailsList.
                    List<SkuDetailBean> skuDetailBeans = new ArrayList<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        SkuDetailBean skuDetailBean = new SkuDetailBean();
                        skuDetailBean.setGoogleGoodsId(skuDetails.getSku());
                        skuDetailBean.setPrice(skuDetails.getPrice());
                        skuDetailBean.setCurrency(skuDetails.getPriceCurrencyCode());
                        // The amount is in micros, so a price of 1.99 arrives as 1990000.
                        skuDetailBean.setAmount(skuDetails.getPriceAmountMicros());
                        skuDetailBean.setTitle(skuDetails.getTitle());
                        skuDetailBean.setDescription(skuDetails.getDescription());
                        skuDetailBean.setType(skuDetails.getType());

                        // The first goods entry with the same Play id supplies the game goods id;
                        // without a match it stays unset.
                        for (Credentials goodsItem : goodsList) {
                            if (skuDetailBean.getGoogleGoodsId().equals(goodsItem.getGoogleGoodsId())) {
                                skuDetailBean.setGameGoodsId(goodsItem.getGameGoodsId());
                                break;
                            }
                        }
                        skuDetailBeans.add(skuDetailBean);
                    }

                    if (listener != null) {
                        listener.onSuccess(skuDetailBeans);
                    }
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Logger.d(tag, "onSkuDetailsResponse USER_CANCELED:" + responseCode + " " + debugMessage);
                if (listener != null) {
                    listener.onFailed("onSkuDetailsResponse USER_CANCELED:" + responseCode + " " + debugMessage);
                }
                break;
            // These codes share one ERROR message; FEATURE_NOT_SUPPORTED and the ownership codes
            // get their own labels, and unknown codes fall to the default.
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                Logger.d(tag, "onSkuDetailsResponse ERROR: " + responseCode + " " + debugMessage);
                if (listener != null) {
                    listener.onFailed("onSkuDetailsResponse ERROR:" + responseCode + " " + debugMessage);
                }
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                if (listener != null) {
                    listener.onFailed("onSkuDetailsResponse FEATURE_NOT_SUPPORTED:" + responseCode + " " + debugMessage);
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                if (listener != null) {
                    listener.onFailed("onSkuDetailsResponse ITEM_ALREADY_OWNED:" + responseCode + " " + debugMessage);
                }
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                if (listener != null) {
                    listener.onFailed("onSkuDetailsResponse ITEM_NOT_OWNED:" + responseCode + " " + debugMessage);
                }
                break;
            default:
                Logger.d(tag, "onSkuDetailsResponse failed, responseCode: " + responseCode + " " + debugMessage);
                if (listener != null) {
                    listener.onFailed("onSkuDetailsResponse failed, responseCode:" + responseCode + " " + debugMessage);
                }
        }
    }
}
