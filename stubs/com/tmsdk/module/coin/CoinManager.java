// Stand-in for the coin-task SDK's task service, not the vendor's code: serves the task types put in TASKS and credits submitted open tasks to a per-account balance.
package com.tmsdk.module.coin;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoinManager {
    private static final String TAG = "CoinManager";

    /** Task types served, by task type id; whoever runs the stand-in puts them in. */
    public static final Map<Integer, CoinTaskType> TASKS = new ConcurrentHashMap<>();

    /** Coin balance per accountId; guarded by CoinManager.class. */
    private static final Map<String, Integer> BALANCES = new HashMap<>();

    /**
     * Task types come from TASKS rather than from the real SDK's server. Returns 0 if at least one
     * type with tasks was added, else 1.
     */
    public int GetTasks(CoinRequestInfo info, ArrayList<Integer> taskTypes, Coin coin, ArrayList<CoinTaskType> out) {
        synchronized (CoinManager.class) {
            int added = 0;
            if (taskTypes != null && out != null) {
                for (Integer type : taskTypes) {
                    CoinTaskType served = type == null ? null : TASKS.get(type);
                    if (served != null && served.coinTasks != null && !served.coinTasks.isEmpty()) {
                        out.add(served);
                        added++;
                    }
                }
            }
            if (coin != null) {
                coin.totalCoin = balanceOf(info);
            }
            Log.d(TAG, "GetTasks added " + added + " task types");
            return added > 0 ? 0 : 1;
        }
    }

    /**
     * Each open task (status 1) is added to an in-memory balance and marked done, and the method
     * returns 0 every time, where the real SDK submits the tasks to its server.
     */
    public int SubmitBatchTask(CoinRequestInfo info, ArrayList<CoinTask> tasks, Coin coin, ArrayList<SubmitResultItem> results) {
        synchronized (CoinManager.class) {
            int balance = balanceOf(info);
            if (tasks != null) {
                for (CoinTask task : tasks) {
                    if (task == null || task.task_status != 1) {
                        Log.d(TAG, "skip task not open");
                        continue;
                    }
                    task.task_status = 2;
                    balance += task.coin_num;
                    SubmitResultItem item = new SubmitResultItem();
                    item.orderId = task.order_id;
                    item.coinNum = task.coin_num;
                    if (results != null) {
                        results.add(item);
                    }
                }
            }
            BALANCES.put(info == null ? null : info.accountId, balance);
            if (coin != null) {
                coin.totalCoin = balance;
            }
            return 0;
        }
    }

    private static int balanceOf(CoinRequestInfo info) {
        Integer balance = BALANCES.get(info == null ? null : info.accountId);
        return balance == null ? 0 : balance;
    }
}
