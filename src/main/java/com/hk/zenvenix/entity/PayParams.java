/*
 * Immutable pair of an order id and a product id, taken by the second IPayService.pay overload.
 */
package com.hk.zenvenix.entity;

public class PayParams {

    private final String orderID;
    private final String productId;

    public PayParams(String orderID, String productId) {
        this.orderID = orderID;
        this.productId = productId;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getProductId() {
        return productId;
    }
}
