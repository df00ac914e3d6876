/*
 * Single-method callback that receives one result of type T.
 */
package com.tellelix.common;

public interface IMidApiHandler<T> {
    void onResult(T result);
}
