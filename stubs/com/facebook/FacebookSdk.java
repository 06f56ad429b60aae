// Stand-in for the Facebook SDK's FacebookSdk (sign-in service; see README). The SDK initialises
// itself when the app starts, so it always reports itself initialised.
package com.facebook;

public final class FacebookSdk {
    public static boolean isInitialized() {
        return true;
    }
}
