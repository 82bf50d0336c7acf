// Stand-in for the ad SDK's native ad handle, not the vendor's code: an empty marker type.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
}
