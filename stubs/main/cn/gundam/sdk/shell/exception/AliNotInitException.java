// Stand-in for the UC game SDK (sign-in and billing service): called before a successful init.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
    public AliNotInitException(String msg) {
        super(msg);
    }
}
