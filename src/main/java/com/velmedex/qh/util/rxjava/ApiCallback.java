/*
 * Callback contract for a typed result, a failure code and message, or completion.
 */
package com.velmedex.qh.util.rxjava;

public interface ApiCallback<T> {

    void onSuccess(T model);

    void onFailure(int code, String msg);

    void onCompleted();

}
