/*
 * One animation step over elapsed milliseconds; returning false ends the animation.
 */
package com.brivetra.polites;

public interface Animation {
	public boolean update( GestureImageView view, long duration );
}
