/*
 * Turns the goods list of a reply into Credentials items. Each entry's goodsId becomes the Google
 * goods id and its propId becomes the game goods id.
 */
package com.misaza.global.domain;

import java.util.ArrayList;
import java.util.List;

import com.misaza.global.bean.Credentials;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListResult extends BaseResult {
  private List<Credentials> goods;

  public List<Credentials> getGoods() {
    return goods;
  }

  @Override
  public void parseJson(JSONObject jsonObj) {
    super.parseJson(jsonObj);

    try {
      // optString returns an array value as its text, so goods may be a JSON array or a string
      // that holds one. If the key is absent, parsing "" throws, and goods stays null.
      String strGoods = jsonObj.optString("goods", "");
      JSONArray goodsArray = new JSONArray(strGoods);

      goods = new ArrayList<Credentials>();

      for (int i = 0; i < goodsArray.length(); i++) {
        JSONObject o = goodsArray.optJSONObject(i);
        
        Credentials goodsItem = new Credentials();
        goodsItem.setGoogleGoodsId(o.optString("goodsId", ""));
        goodsItem.setGameGoodsId(o.optString("propId", ""));
        goods.add(goodsItem);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }    
  }

}
