/*
 * Base for JSON-filled models: the string overload parses text into a JSONObject, then calls the
 * subclass's abstract parser.
 */
package com.misaza.global.http;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class JsonModel implements Serializable, Cloneable {

	public JsonModel() {}
	
	public void parseJson(String jsonString) throws Exception{
		parseJson(new JSONObject(jsonString));
	}
	
	public abstract void parseJson(JSONObject jsonObject);
}
