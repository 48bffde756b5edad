package com.brivetra.boxspace.interfaces;

import android.content.Context;

/**
 * Told by the hidden-media adapters when a row is checked or unchecked; allChecked is true when
 * every row is checked.
 */
public interface CategoryAdaptersListner {
    void CategoryItemClicked(Context context, int position, boolean allChecked);
}
