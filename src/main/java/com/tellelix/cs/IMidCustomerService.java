/*
 * Marker type returned by getCustomerService; it declares no methods.
 */
package com.tellelix.cs;

public interface IMidCustomerService {
}
