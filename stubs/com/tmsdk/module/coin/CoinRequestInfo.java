// Stand-in for the coin-task SDK's request identity, not the vendor's code: the account and login key of a request.
package com.tmsdk.module.coin;

public class CoinRequestInfo {
    public String accountId;
    public String loginKey;
}
