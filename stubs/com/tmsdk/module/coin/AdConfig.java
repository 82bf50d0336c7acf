// Stand-in for the coin-task SDK's ad request config, not the vendor's code: a task type plus extra parameters.
package com.tmsdk.module.coin;

import android.os.Bundle;

public class AdConfig {
    public int taskType;
    public Bundle extra;

    public AdConfig(int taskType, Bundle extra) {
        this.taskType = taskType;
        this.extra = extra;
    }

    public enum AD_KEY {
        AD_NUM,
        AD_CHANNEL_NO
    }
}
