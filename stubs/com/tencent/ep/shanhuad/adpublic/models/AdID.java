// Stand-in for the ad SDK's position request, not the vendor's code: names one ad position and its size.
package com.tencent.ep.shanhuad.adpublic.models;

public class AdID {
    public int positionId;
    public String name;
    public int width;
    public int height;

    public AdID(int positionId, String name, int width, int height) {
        this.positionId = positionId;
        this.name = name;
        this.width = width;
        this.height = height;
    }
}
