// Stand-in for the UC game SDK (sign-in and billing service): no activity was given.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
    public AliLackActivityException(String msg) {
        super(msg);
    }
}
