// Stand-in for the coin-task SDK's submit result, not the vendor's code: the order id and coins credited for one task.
package com.tmsdk.module.coin;

public class SubmitResultItem {
    public String orderId;
    public int coinNum;
}
