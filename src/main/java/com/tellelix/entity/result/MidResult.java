package com.tellelix.entity.result;

/**
 * ret is 0 on success; msg carries the message or, for a channel login, its JSON payload.
 */
public class MidResult {
    public int ret;
    public String msg;
}
