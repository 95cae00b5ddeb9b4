/* Stand-in for ImmersionBar's BarHide (plain stand-in): which system bars to hide. */
package com.gyf.immersionbar;

public enum BarHide {
    FLAG_HIDE_BAR
}
