/*
 * Abstract base for the domain results. The constructors that take JSON pass it to parseJson,
 * whose default here does nothing, so subclasses add their own fields on top.
 */
package com.misaza.global.domain;

import com.misaza.global.http.marker.Marker;

import org.json.JSONObject;

public abstract class JsonModel extends com.misaza.global.http.JsonModel implements Marker {
  protected JsonModel() { }

  protected JsonModel(JSONObject aJson) {
    parseJson(aJson);
  }

  protected JsonModel(String aStrJson) throws Exception {
    parseJson(aStrJson);
  }

  @Override
  public void parseJson(JSONObject json) {
  }
}
