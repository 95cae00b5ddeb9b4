/*
 * Declares no fields; instances hold no state and serve only as a type.
 */
package com.sd.huoli20250208ent.beans;

public class HotVideoListStateBean {
}
