/*
 * Sends the step number through a MidSdkStep request. The result is only logged, with its ret and
 * msg.
 */
package com.tellelix.api;

import com.tellelix.log.MidLog;
import com.tellelix.request.impl.MidSdkStep;

public class GameStepReporter {

    public static void step(final int step) {
        new MidSdkStep().request(result -> MidLog.d("step " + step + " -> " + result.ret + " " + result.msg), step);
    }
}
