// Stand-in for the coin-task SDK's task, not the vendor's code: one task with its type, status (1 = open, 2 = done), reward and order id.
package com.tmsdk.module.coin;

public class CoinTask {
    public int task_type;
    public int task_status;
    public int coin_num;
    public String order_id;
}
