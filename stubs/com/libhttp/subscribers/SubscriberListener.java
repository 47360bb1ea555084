/*
 * Stand-in for the camera service SDK's request listener (com.libhttp), used by P2PSpecial.HttpSend.
 */
package com.libhttp.subscribers;

public interface SubscriberListener<T> {

    void onStart();

    void onNext(T result);

    void onError(String error_code, Throwable e);
}
