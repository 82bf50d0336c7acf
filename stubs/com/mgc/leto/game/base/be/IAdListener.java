// Stand-in for the game SDK's ad listener, not the vendor's code: callbacks an ad reports its lifecycle through.
package com.mgc.leto.game.base.be;

import com.mgc.leto.game.base.sdk.LetoAdInfo;

public interface IAdListener {

    void onAdLoaded(LetoAdInfo info, int count);

    void onFailed(LetoAdInfo info, String msg);

    void onClick(LetoAdInfo info);

    void onPresent(LetoAdInfo info);

    void onDismissed(LetoAdInfo info);
}
