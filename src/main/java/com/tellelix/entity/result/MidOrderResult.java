/*
 * Order outcome; parseResponse fills orderId from Data's OrderId key.
 */
package com.tellelix.entity.result;

import com.tellelix.entity.MidPayParams;

public class MidOrderResult extends MidResult {
    public String orderId;
    public MidPayParams payParams;
}
