/*
 * Login outcome given to onLogin; token and flags stay at their defaults on failure.
 */
package com.tellelix.entity.result;

public class MidLoginResult extends MidResult {
    public String token;
    public boolean newUser;
    public boolean isNew;
}
