/*
 * Holds user-facing message strings for sync status.
 */
package com.brivetra.xxtreamaws;

public class Constants {
	
	public static final String SYNC_RUNNING_MESSAGE = "Sync is already running";
	public static final String SYNC_FOLDER_NOT_EXIST = "Sync folder does not exist";
	
}
