/*
 * Static geometry helpers for gestures. They give distances, midpoints and angles between two
 * points or between the first two pointers of a MotionEvent, plus an in-place rotation.
 */
package com.brivetra.polites;

import android.graphics.PointF;
import android.view.MotionEvent;

public class MathUtils {
	/**
	 * Reads pointer indexes 0 and 1, so the event must carry at least two pointers.
	 */
	public static float distance( MotionEvent event ) {
		final float x = event.getX( 0 ) - event.getX( 1 );
		final float y = event.getY( 0 ) - event.getY( 1 );

		return FloatMath.sqrt( x * x + y * y );
	}

	public static float distance( PointF start, PointF end ) {
		final float x = start.x - end.x;
		final float y = start.y - end.y;

		return FloatMath.sqrt( x * x + y * y );
	}

	public static float distance( float x1, float y1, float x2, float y2 ) {
		final float x = x1 - x2;
		final float y = y1 - y2;

		return FloatMath.sqrt( x * x + y * y );
	}

	/**
	 * Writes the result into the given point instead of returning a new one.
	 */
	public static void midpoint( MotionEvent event, PointF point ) {
		midpoint( event.getX( 0 ), event.getY( 0 ), event.getX( 1 ),
				event.getY( 1 ), point );
	}

	public static void midpoint( float x1, float y1, float x2, float y2,
			PointF point ) {
		point.x = ( x1 + x2 ) / 2f;
		point.y = ( y1 + y2 ) / 2f;
	}

	/**
	 * Unlike the rest, this is an instance method. It rotates input about center by angle radians
	 * and overwrites input: (1,0) about (0,0) by π/2 gives cos·1 − sin·0 = 0 and sin·1 + cos·0 =
	 * 1, so (0,1).
	 */
	public void rotate( PointF input, PointF center, float angle ) {
		final float inX = input.x;
		final float inY = input.y;
		final float cX = center.x;
		final float cY = center.y;

		final float out1 = FloatMath.cos( angle ) * ( inX - cX )
				- FloatMath.sin( angle ) * ( inY - cY ) + cX;

		final float out2 = FloatMath.sin( angle ) * ( inX - cX )
				+ FloatMath.cos( angle ) * ( inY - cY ) + cY;

		input.x = out1;
		input.y = out2;
	}

	/**
	 * delta angle(in radian) between two point<br>
	 * 
	 * @param start
	 *            start point
	 * @param end
	 *            end point
	 * @return rotate angle in radian
	 */
	public static float angle( PointF start, PointF end ) {
		return angle( start.x, start.y, end.x, end.y );
	}

	/**
	 * delta angle(in radian) between two point<br>
	 * 
	 * @param x1
	 *            start x
	 */
	public static float angle( float x1, float y1, float x2, float y2 ) {
		// atan2 returns a value from −π to π; from (0,0) to (0,1) it yields π/2.
		return (float) Math.atan2( y2 - y1, x2 - x1 );
	}
}
