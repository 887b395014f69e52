/*
 * Checks for null and throws IllegalStateException naming the parameter; otherwise returns the
 * value so the call can be used inline.
 */
package com.misaza.market.utils;

public class Preconditions {

    public static <T> T requireNonNull(T obj, String paramName){
        if(obj == null){
            throw new IllegalStateException(paramName+" is null");
        }else{
            return obj;
        }
    }
}
