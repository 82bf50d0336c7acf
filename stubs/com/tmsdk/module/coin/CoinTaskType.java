// Stand-in for the coin-task SDK's task group, not the vendor's code: the tasks of one task type.
package com.tmsdk.module.coin;

import java.util.ArrayList;

public class CoinTaskType {
    public int task_type;
    public ArrayList<CoinTask> coinTasks = new ArrayList<>();
}
