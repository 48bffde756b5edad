package com.brivetra.polites;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * ImageView that an Animator thread can step: redraw asks for a frame, waitForDraw blocks until
 * one has been drawn.
 */
public class GestureImageView extends ImageView {

	private final Semaphore drawLock = new Semaphore( 0 );

	public GestureImageView( Context context ) {
		super( context );
	}

	public GestureImageView( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}

	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw( canvas );
		drawLock.release();
	}

	/** Safe from any thread. */
	public void redraw() {
		drawLock.drainPermits();
		postInvalidate();
	}

	/** True if a frame was drawn within the timeout. */
	public boolean waitForDraw( long timeout ) throws InterruptedException {
		return drawLock.tryAcquire( timeout, TimeUnit.MILLISECONDS );
	}
}
