/*
 * Stands in for the customer-service chat SDK's resource lookup (com.miraro.chatbot.utils.ResUtils).
 */
package com.miraro.chatbot.utils;

import android.content.Context;

public class ResUtils {
    /** The id of the resource of that type and name in the context's package, 0 if none. */
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
