/*
 * Ad position id used for TM coin tasks, 103.
 */
package com.pelnefen.game.ad.tm;

public class TmAdConst {

    public static final int TM_POS_ID = 103;
}
