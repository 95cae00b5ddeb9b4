package com.sd.huoli20250208ent.longvideo;

/**
 * A page that can handle the back key itself; onBackPressed returns true when it consumed the
 * press.
 */
public interface Availability {
  boolean onBackPressed();
}
