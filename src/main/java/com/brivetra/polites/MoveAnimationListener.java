/*
 * Callback receiving an x and y value for a move.
 */
package com.brivetra.polites;

public interface MoveAnimationListener {
	public void onMove( float x, float y );
}
