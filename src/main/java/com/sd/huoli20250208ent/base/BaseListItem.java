/*
 * The item type a list row holder may keep beside its views; CommentListAdapter's holder declares
 * one and leaves it unset.
 */
package com.sd.huoli20250208ent.base;

public class BaseListItem {
}
