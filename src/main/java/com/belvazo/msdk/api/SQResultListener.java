package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * Result of a call to the 37 layer.
 */
public interface SQResultListener {
    void onSuccess(Bundle bundle);

    void onFailture(int code, String msg);
}
