/*
 * Single-method callback a loader calls once its request succeeds.
 */
package com.jalranex.component;

public interface AjaxCallback {
    public void onSuccess();
}
