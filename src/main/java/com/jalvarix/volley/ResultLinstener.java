/*
 * Callback receiving a String result on success, one of several distinct failure kinds, or a tag
 * string.
 */
package com.jalvarix.volley;

public interface ResultLinstener {
    void onSuccess(String obj);
    void onError();
    void onTimeOutError();
    void onIOError();
    void onServerError();
    void onNoConnectionError();
    void onSetTag(String tag);
}
