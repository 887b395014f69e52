/*
 * Carries form parameters in a map and renders them as a URL-encoded string, which HttpConnector
 * uses as a POST body or GET query.
 */
package com.misaza.global.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FormBody {

	HashMap<String, Object> params;

	/**
	 * Keeps the builder's own map rather than a copy, so the builder and the body share one set of
	 * entries.
	 */
	FormBody(FormBuilder builder){

		this.params = builder.params;

	}

	public HashMap<String, Object> getParams(){

		return this.params;
	}


	public static class FormBuilder {

		HashMap<String, Object> params = new HashMap<String, Object>();

		public FormBody build() {
			return new FormBody(this);
		}

	}


	/**
	 * Joins entries as key=value pairs separated by & in HashMap iteration order, not insertion
	 * order, encoding both sides as UTF-8; an empty map gives "". Example: {a: "x y"} renders
	 * "a=x+y". Each value must be a String because of the cast.
	 */
	public String toString() {

		StringBuffer buf = new StringBuffer();

		List<String> keyset = new ArrayList<String>(this.params.keySet());

		for(int i=0;i<keyset.size();i++){

			String key = keyset.get(i);
			String value = (String) this.params.get(key);

			if(i!=0){
				buf.append("&");
			}

			try {

				buf.append( URLEncoder.encode(key, "UTF-8"));
				buf.append( "=" );
				buf.append( URLEncoder.encode(value, "UTF-8"));

			}catch(UnsupportedEncodingException e){
				//不处理
			}
		}

		return buf.toString();
	}

}
