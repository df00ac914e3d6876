// Stand-in for the UC game SDK (sign-in and billing service): the base of an event receiver.
package cn.gundam.sdk.shell.even;

/**
 * Subclasses declare {@link Subscribe} methods; UCGameSdk finds them by reflection.
 */
public abstract class SDKEventReceiver {
}
