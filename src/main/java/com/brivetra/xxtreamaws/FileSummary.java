/*
 * Wraps one S3ObjectSummary and derives path parts from its key: the middle folder, the last
 * segment as the file name, and the text after the last '.' as the extension. The static helpers
 * filter a list of wrappers, keeping each one whose getFolder() exactly equals a folder constant.
 * They return a new list and leave the input unchanged.
 */
package com.brivetra.xxtreamaws;

import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.util.ArrayList;

public class FileSummary {
	public static final String FOLDER_IMAGE = "Images";
	public static final String FOLDER_AUDIO = "Audios";
	public static final String FOLDER_VIDEO = "Videos";
	
	private S3ObjectSummary summary;
	
	public FileSummary(S3ObjectSummary summary){
		this.summary = summary;
	}

	public S3ObjectSummary getSummary() {
		return summary;
	}

	public void setSummary(S3ObjectSummary summary) {
		this.summary = summary;
	}
	
	/**
	 * Returns the text between the first and last '/', e.g. "user/Images/a.jpg" gives "Images".
	 * With a single '/' or none, such as "user/a.jpg" or the marker "user/", it returns "".
	 */
	public String getFolder(){
		String filePath = summary.getKey();
		return filePath.substring(filePath.indexOf('/',0)+1,Math.max(filePath.indexOf('/',0)+1,filePath.lastIndexOf('/')));
	}
	
	public String getFileName(){
		String filePath = summary.getKey();
		return ""+filePath.substring(filePath.lastIndexOf('/')+1,filePath.length());
	}
	public String getFileExtension(){
		String filePath = summary.getKey();
		// With no '.' the index is -1 and the whole key is returned, e.g. "user/README". A dot in
		// a folder name yields text that crosses '/', e.g. "user/v1.2/readme" gives "2/readme".
		return ""+filePath.substring(filePath.lastIndexOf('.')+1,filePath.length());
	}
	 public static ArrayList<FileSummary> getImagesList(ArrayList<FileSummary> list ){
		 return getFolderItems(list, FOLDER_IMAGE);
	 }
	 public static ArrayList<FileSummary> getAudiosList(ArrayList<FileSummary> list ){
		 return getFolderItems(list, FOLDER_AUDIO);
	 }
	 public static ArrayList<FileSummary> getVideosList(ArrayList<FileSummary> list ){
		 return getFolderItems(list, FOLDER_VIDEO);
	 }
	 private static ArrayList<FileSummary> getFolderItems(ArrayList<FileSummary> list, String folderName){
		 ArrayList<FileSummary> folderItems = new ArrayList<FileSummary>();
		 // A null or empty input yields an empty list, not null.
		 if (null!=list && 0< list.size()){
			 for (FileSummary summary:list){
				// The match is exact and case-sensitive, so "user/Images/trip/a.jpg", whose folder
				// is "Images/trip", is left out.
				if (summary.getFolder().equals(folderName)){
					folderItems.add(summary);
					}
			 }
		 }
		return folderItems;
		 
	 }
	
	
	
}
