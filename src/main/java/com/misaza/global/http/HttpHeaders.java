/*
 * Wraps a map from header name to its list of values; HeadersBuilder copies entries in and
 * getHeader flattens one name's values into a single string.
 */
package com.misaza.global.http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpHeaders {

    private HashMap<String, List<String>> headers;

    /**
     * Joins all values of one name with ";", so ["a", "b"] gives "a;b". Lookup is by exact key in
     * a HashMap, so case matters; an absent name or a null list yields "".
     */
    public String getHeader(String name) {
        StringBuilder value = new StringBuilder();


        if (headers != null && headers.containsKey(name)) {

            if (headers.get(name) != null) {
                for (int i = 0; i < headers.get(name).size(); i++) {

                    value.append(headers.get(name).get(i));

                    if (i < headers.get(name).size() - 1) {
                        value.append(";");
                    }
                }
            }
        }

        return value.toString();
    }

    public HashMap<String, List<String>> getHeaders() {
        return headers;
    }

    public static class HeadersBuilder {

        HashMap<String, List<String>> headers = new HashMap<String, List<String>>();

        /**
         * Stores each entry's list itself, not a copy; a key that is already present is replaced,
         * not merged.
         */
        public HeadersBuilder addHeaders(Map<String, List<String>> headers) {

            for (String key : headers.keySet()) {
                this.headers.put(key, headers.get(key));
            }

            return this;
        }

        public HttpHeaders build() {

            return new HttpHeaders(this);
        }
    }

    HttpHeaders(HeadersBuilder builder) {
        headers = builder.headers;
    }
}
