/*
 * Holds one store product's details: the store's product id, the game goods id it stands for,
 * display price and currency, a numeric amount, title, description and type. All values come in
 * through setters and nothing is checked, so amount reads 0 and the strings read null until set.
 */
package com.misaza.global.bean;

/**
 * A store product's details with the game's goods id that it sells.
 */
public class SkuDetailBean {
    /**
     * Product id on the store side, paired with gameGoodsId to map a store item to the game's
     * goods.
     */
    private String googleGoodsId;
    private String gameGoodsId;
    private String price;
    private String currency;
    private long amount;
    private String title;
    private String description;
    private String type;

    public String getGoogleGoodsId() {
        return googleGoodsId;
    }

    public void setGoogleGoodsId(String googleGoodsId) {
        this.googleGoodsId = googleGoodsId;
    }

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * The price in micros of the currency.
     */
    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
