/*
 * Single-method callback interface for reporting an item long-click.
 */
package com.nordatia.vishalpatel.photolocker;

public interface MyLongClickListner {
    void onItemLongClick();
}
