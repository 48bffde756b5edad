/*
 * Callbacks through which sync code reports the file count, percent progress, errors, and the
 * final synced and failed counts.
 */
package com.brivetra.xxtreamaws.applistener;

public interface AmazonSyncListner {
	public void onSyncProgress(int syncPercent);
	public void onSyncError(String syncErrorMessage);
	public void onFilesToProcess(int filesCount);
	public void onSyncComplete(long syncedFileCount, long errorFileCount);
	
}
