/*
 * Real name answer; it adds no fields to ret and msg.
 */
package com.tellelix.entity.result;

public class MidRealNameResult extends MidResult {
}
