// Stand-in for the ad SDK's ad description, not the vendor's code: plain data for one download ad (identity equality).
package com.tencent.ep.shanhuad.adpublic.models;

public class AdMetaInfo {
    public String title;
    public String desc;
    public String icon;
    public String image;
    public String uniqueKey;
    public String cta;
    private String downLoadUrl;
    private String packageName;

    public AdMetaInfo(String uniqueKey, String title, String desc, String packageName, String downLoadUrl) {
        this.uniqueKey = uniqueKey;
        this.title = title;
        this.desc = desc;
        this.packageName = packageName;
        this.downLoadUrl = downLoadUrl;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
