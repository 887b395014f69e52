/*
 * Plain holder for two goods-identifier strings, created empty and filled through setters; both
 * stay null until set, and nothing here checks or links them.
 */
package com.misaza.global.bean;

public class Credentials {

    public Credentials() {
    }

    private String gameGoodsId;
    private String googleGoodsId;

    public String getGameGoodsId() {
        return gameGoodsId;
    }

    public void setGameGoodsId(String gameGoodsId) {
        this.gameGoodsId = gameGoodsId;
    }

    public String getGoogleGoodsId() {
        return googleGoodsId;
    }

    public void setGoogleGoodsId(String googleGoodsId) {
        this.googleGoodsId = googleGoodsId;
    }

}
