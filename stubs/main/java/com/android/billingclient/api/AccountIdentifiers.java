// Stand-in for Google Play Billing: the account id a purchase was made for (as given to the purchase flow).
package com.android.billingclient.api;

public class AccountIdentifiers {

    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        // No profile id here, unlike the library's class.
        return obfuscatedAccountId;
    }
}
