/*
 * Callbacks for a scale with an x, y point, and completion.
 */
package com.brivetra.polites;

public interface ZoomAnimationListener {
	public void onZoom( float scale, float x, float y );

	public void onComplete();
}
