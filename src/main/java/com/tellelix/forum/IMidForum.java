/*
 * Marker type for a channel forum; it declares no methods.
 */
package com.tellelix.forum;

public interface IMidForum {
}
