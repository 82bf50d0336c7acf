// Stand-in for the coin-task SDK's ad config lookup, not the vendor's code: returns the ad position put in POSITIONS for a task type.
package com.tmsdk.module.coin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdConfigManager {

    /** Ad position of each task type; whoever runs the stand-in puts them in. */
    public static final Map<Integer, AdRequestData> POSITIONS = new ConcurrentHashMap<>();

    public static AdConfig checkParam(AdConfig config, long timeoutMillis) {
        return config;
    }

    public static AdRequestData getSimplePositionAdConfig(AdConfig config) {
        return config == null ? null : POSITIONS.get(config.taskType);
    }
}
