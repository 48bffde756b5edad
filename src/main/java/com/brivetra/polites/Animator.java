/*
 * Runs animations on a thread of its own. play stores an Animation and wakes the thread, which
 * calls update with the milliseconds since the previous step. It then asks the view to redraw and
 * waits up to 32 ms at a time until the draw is reported. When update returns false, or cancel or
 * an interrupt clears active, the thread sleeps in wait until activate or finish notifies it.
 */
package com.brivetra.polites;

public class Animator extends Thread {
	private Animation animation;

	private boolean running = false;

	private boolean active = false;

	private long lastTime = -1;

	private GestureImageView view;

	public Animator( GestureImageView view, String name ) {
		super( name );

		this.view = view;
	}

	@Override
	public void run() {
		running = true;

		while ( running ) {
			while ( active && animation != null ) {
				final long time = System.currentTimeMillis();
				active = animation.update( view, time - lastTime );
				view.redraw();
				lastTime = time;

				// wait for the view to be drawn
				while ( active ) {
					try {
						if ( view.waitForDraw( 32 ) ) {
							break;
						}
					} catch ( InterruptedException e ) {
						active = false;
					}
				}
			}

			synchronized ( this ) {
				if ( running ) {
					try {
						wait();
					} catch ( InterruptedException e ) {
					}
				}
			}
		}
	}

	public synchronized void finish() {
		running = false;
		active = false;

		notifyAll();
	}

	public void play( Animation animation ) {
		if ( active ) {
			cancel();
		}

		this.animation = animation;
		activate();
	}

	public synchronized void activate() {
		// lastTime is reset here so that the first update after a pause gets the time since
		// activation, not the length of the pause.
		lastTime = System.currentTimeMillis();
		active = true;
		notifyAll();
	}

	public void cancel() {
		active = false;
	}
}
