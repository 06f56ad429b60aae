/*
 * Has no methods; any class can implement it with no body.
 */
package com.syverio.client.api.callback;

public interface PayCallBack {
}
