/*
 * Receives each fling step's x and y offset, then a completion call.
 */
package com.brivetra.polites;

public interface FlingAnimationListener {
	public void onMove( float x, float y );

	public void onComplete();
}
