/*
 * Marker interface with no methods, implemented by ProtocolProvider.
 */
package com.tellelix.protocol;

public interface IMidProtocol {
}
