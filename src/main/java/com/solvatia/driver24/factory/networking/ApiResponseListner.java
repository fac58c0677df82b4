/*
 * Declares a callback with success, exception and failure methods.
 */
package com.solvatia.driver24.factory.networking;

public interface ApiResponseListner {
    void onSuccess(String tag, Object superCastClass);
    void onException(String message);
    void onFailure(String message);
}
