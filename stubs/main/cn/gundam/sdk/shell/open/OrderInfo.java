// Stand-in for the UC game SDK (sign-in and billing service): an order made by the pay screen.
package cn.gundam.sdk.shell.open;

public class OrderInfo {
    private final String orderId;
    private final String amount;

    public OrderInfo(String orderId, String amount) {
        this.orderId = orderId;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "OrderInfo{orderId=" + orderId + ", amount=" + amount + "}";
    }
}
