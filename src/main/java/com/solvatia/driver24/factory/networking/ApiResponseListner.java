package com.solvatia.driver24.factory.networking;

/**
 * Callbacks for a request's result. onSuccess hands back the result as a plain Object.
 */
public interface ApiResponseListner {
    void onSuccess(String type, Object o);
    void onException(String Message);
    void onFailure(String message);
}
