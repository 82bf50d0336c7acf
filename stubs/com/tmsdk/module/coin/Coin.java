// Stand-in for the coin-task SDK's balance value, not the vendor's code: the account's total coins.
package com.tmsdk.module.coin;

public class Coin {
    public int totalCoin;
}
