/*
 * Moves content by a velocity that decays on each step. update turns the velocity per second into
 * a distance for the elapsed time, reports it to the listener and multiplies both velocities by
 * the drag factor.
 */
package com.brivetra.polites;

public class FlingAnimation implements Animation {
	private float velocityX;

	private float velocityY;

	// drag
	private float factor = 0.95f;

	private float threshold = 10f;

	private FlingAnimationListener listener;

	@Override
	public boolean update( GestureImageView view, long duration ) {
		// convert to seconds
		final float time = duration / 1000f;

		final float x = velocityX * time;
		final float y = velocityY * time;

		velocityX *= factor;
		velocityY *= factor;

		// Both axes must stay above 10. For example, velocities 500 and 8 stop after one step,
		// because 8 × 0.95 = 7.6.
		final boolean active = Math.abs( velocityX ) > threshold
				&& Math.abs( velocityY ) > threshold;

		if ( listener != null ) {
			listener.onMove( x, y );

			if ( !active ) {
				listener.onComplete();
			}
		}

		return active;
	}

	public void setVelocityX( float velocityX ) {
		this.velocityX = velocityX;
	}

	public void setVelocityY( float velocityY ) {
		this.velocityY = velocityY;
	}

	public void setFactor( float factor ) {
		this.factor = factor;
	}

	public void setListener( FlingAnimationListener flingListener ) {
		this.listener = flingListener;
	}
}
