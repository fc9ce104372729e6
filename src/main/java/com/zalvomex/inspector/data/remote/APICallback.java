/*
 * Receives a call's outcome: onSuccess gets the typed response, onError an untyped error.
 */
package com.zalvomex.inspector.data.remote;

public interface APICallback<T> {
    void onSuccess(T response);

    void onError(Object error);
}
