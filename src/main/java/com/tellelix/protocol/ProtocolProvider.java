/*
 * Empty IMidProtocol implementation; it adds no members.
 */
package com.tellelix.protocol;

public class ProtocolProvider implements IMidProtocol {
}
