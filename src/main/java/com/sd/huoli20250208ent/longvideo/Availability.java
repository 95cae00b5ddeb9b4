package com.sd.huoli20250208ent.longvideo;

/**
 * Reports whether something is enabled; the meaning depends on each implementation.
 */
public interface Availability {
  boolean isEnabled();
}
