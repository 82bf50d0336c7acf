// Stand-in for the coin-task SDK's ad position, not the vendor's code: the position id and business of a task type's ads.
package com.tmsdk.module.coin;

import java.util.ArrayList;
import java.util.List;

public class AdRequestData {
    public int positionId;
    public String business;
    public List<Integer> positionFormatTypes = new ArrayList<>();

    public AdRequestData(int positionId, String business) {
        this.positionId = positionId;
        this.business = business;
    }
}
