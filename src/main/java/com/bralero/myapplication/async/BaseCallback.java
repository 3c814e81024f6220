/*
 * Listener for a task's untyped result, a timeout or a cancellation.
 */
package com.bralero.myapplication.async;

public interface BaseCallback {
    void onResult(Object obj);

    void onTimeOut();

    void onCanceled();
}
