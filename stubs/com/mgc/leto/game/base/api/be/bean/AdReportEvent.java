// Stand-in for the game SDK's ad report events, not the vendor's code: the traced ad events, each with an int code.
package com.mgc.leto.game.base.api.be.bean;

public enum AdReportEvent {
    LETO_AD_REQUEST(1),
    LETO_AD_LOADED(2),
    LETO_AD_SHOW(3),
    LETO_AD_CLICK(4),
    LETO_AD_CLOSE(5),
    LETO_AD_DOWNLOAD_START(6),
    LETO_AD_DOWNLOAD_END(7),
    LETO_AD_INSTALL_APK(8),
    LETO_AD_OPEN_APP(9);

    private final int value;

    AdReportEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
