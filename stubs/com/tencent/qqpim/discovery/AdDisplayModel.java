// Stand-in for the ad SDK's display model, not the vendor's code: the jump URL, download URL and package of a clicked ad.
package com.tencent.qqpim.discovery;

public class AdDisplayModel {
    public String jumpUrl;
    public String appDownloadUrl;
    public String packageName;

    public AdDisplayModel() {
    }
}
