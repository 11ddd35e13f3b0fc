/*
 * Callback with one method, handed a string when an operation succeeds.
 */
package com.weltanex.utils;

public interface VolleyCallback {
    void onSuccess(String s);
}
