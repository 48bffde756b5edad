/*
 * Non-instantiable holder of native float cos, sin, sqrt, floor and ceil; MathUtils uses its sqrt,
 * sin and cos.
 */
package com.brivetra.polites;

public class FloatMath {
	private FloatMath() {
	}
	
	public static native float cos( float value );
	
	public static native float sin( float value );
	
	public static native float sqrt( float value );
	
	public static native float floor( float value );
	
	public static native float ceil( float value );
}
