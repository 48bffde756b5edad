/*
 * Wraps one S3 client, set up in the constructor, and runs bucket and object operations on the
 * bucket and folder held in its fields. The constructor picks the credentials. A system property
 * switches to a local endpoint with static keys; otherwise a Cognito identity pool supplies them.
 * The listing methods page through every key under the folder prefix and keep only keys inside
 * that folder, then either collect FileSummary wrappers or add up sizes. The folder methods write
 * empty objects whose keys end in '/'. The setters affect only calls made after them.
 */
package com.brivetra.xxtreamaws;

import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.ResponseHeaderOverrides;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class AmazonUtil {
	private String Accesskey;
	private String secretKey;

	private AmazonS3Client s3Client;
	private AWSCredentials mCredentials;
	
	Context mContext;
	private String mBucket, mSyncFolder, mAmazonFolder;
	private static final String FOLDER_SUFFIX = "/";
	
	
	/**
	 * The context is used only for its application context, when the Cognito provider is built.
	 */
	public AmazonUtil(String bucket, String syncFolder, String amazonFolder,
			Context context) {
		mContext = context;
		mBucket = bucket;
		mSyncFolder = syncFolder;
		mAmazonFolder =amazonFolder;
	
		// Client settings for every request: at most 8 pooled connections, 10-second connect and
		// socket timeouts, and up to 10 retries, so a call on a dead network can wait through many
		// timeouts before it throws.
		ClientConfiguration cc = new ClientConfiguration();
		cc.setMaxConnections(8);
		cc.setSocketTimeout(10000);
		cc.setConnectionTimeout(10000);
		cc.setMaxErrorRetry(10);
		// With -Dboxspace.s3=<url> the client talks to that local S3 server: path-style, its keys,
		// and V2 signing, since it stores V4's chunk-signed bodies as they come.
		String endpoint = System.getProperty("boxspace.s3");
		if (endpoint != null) {
			cc.setSignerOverride("S3SignerType");
			s3Client = new AmazonS3Client(new StaticCredentialsProvider(new BasicAWSCredentials("S3RVER", "S3RVER")), cc);
			s3Client.setEndpoint(endpoint);
			s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
			// Returning here skips the Cognito provider, so the client keeps the static keys.
			return;
		}
		// Temporary credentials come from this identity pool in us-east-1, and the provider caches
		// them on the device.
		CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
				context.getApplicationContext(), // get the context for the
													// application
				"us-east-1:00000000-0000-0000-0000-000000000000", // your identity
																// pool id
				Regions.US_EAST_1); // your region
		s3Client = new AmazonS3Client(credentialsProvider, cc);
	}

	public String getAccesskey() {
		return Accesskey;
	}
	public String getSecretKey() {
		return secretKey;
	}

	public String getBucket() {
		return mBucket;
	}

	public void setBucket(String bucket) {
		mBucket = bucket;
	}

	public String getSyncFolder() {
		return mSyncFolder;
	}

	public void setSyncFolder(String syncFolder) {
		mSyncFolder = syncFolder;
	}

	public String getAmazonFolder() {
		return mAmazonFolder;
	}

	public void setAmazonFolder(String amazonFolder) {
		mAmazonFolder = amazonFolder;
	}

	/**
	 * The key is used as given, with no folder prefix added, so callers pass the full key; service
	 * errors propagate as AmazonServiceException.
	 */
	public void deleteFile(String filePath) throws AmazonServiceException {
		DeleteObjectRequest deleteRequest = new DeleteObjectRequest(mBucket,
				filePath);
		s3Client.deleteObject(deleteRequest);
	}

	public AmazonS3Client getAmazonS3Client(){
		return s3Client;
	}
	public AWSCredentials getAWSCredentials(){
		return mCredentials;
	}
	
	/**
	 * Uploads to the bucket root under the bare file name, with no folder prefix. It returns true
	 * after the put, or logs and returns false on any exception.
	 */
	public boolean uploadImage(File imageFile) {
		ObjectMetadata objectMetadata = new ObjectMetadata();
		objectMetadata.setContentType("Image");
		long contentLength = imageFile.length();
		// A length of 0 is left unset; File.length() also returns 0 for a missing file, which then
		// fails when the stream is opened.
		if (contentLength != 0) {
			objectMetadata.setContentLength(contentLength);
		}
		try {
			// Bucket creation is tried before every upload, and if it throws, the upload is
			// skipped and false is returned.
			s3Client.createBucket(mBucket);
			FileInputStream in = new FileInputStream(imageFile);
			PutObjectRequest por = new PutObjectRequest(mBucket,
					imageFile.getName(), in, objectMetadata);
			s3Client.putObject(por);
			in.close();
			return true;
		} catch (Exception e) {
			Log.e("from s3 error", e.toString());
			String msg = e.getMessage();
		}
		return false;
	}
	
	/**
	 * Signing happens locally, with the SDK's default expiry, so no request is sent. The override
	 * makes S3 serve the object as image/jpeg whatever type it was stored with.
	 */
	public URL getAmazonUrl(String key) {
		ResponseHeaderOverrides overrides = new ResponseHeaderOverrides();
		overrides.setContentType("image/jpeg");

		GeneratePresignedUrlRequest urlRequest = new GeneratePresignedUrlRequest(
				mBucket, key);
		urlRequest.setResponseHeaders(overrides);

		return s3Client.generatePresignedUrl(urlRequest);
	}

	/**
	 * Unlike the upload and folder helpers, both overloads let createBucket exceptions propagate
	 * to the caller.
	 */
	public void creataBucket(String bucketName) {
		s3Client.createBucket(bucketName);
	}
	public void creataBucket() {
		s3Client.createBucket(mBucket);
	}
	/**
	 * Returns the text after the last '/', e.g. "user/Images/a.jpg" gives "a.jpg". With no '/',
	 * lastIndexOf is -1 and the whole string comes back, and a trailing '/' gives "".
	 */
	public static String getFileName(String phth) {
		int lastSlashIndex = phth.lastIndexOf("/");
		return phth.substring(lastSlashIndex + 1);
	}
	
	
	public boolean createFolder(){
		return createFolder(mAmazonFolder,mBucket);
	}
	/**
	 * Writes a zero-length object at folderName + "/", e.g. "user" becomes key "user/". A null or
	 * empty name returns false without any request, and false is also returned after logging when
	 * bucket creation or the put throws.
	 */
	public boolean createFolder( String folderName, String bucket) {
		try {
			if (folderName != null && folderName.length() != 0) {
				ObjectMetadata metadata = new ObjectMetadata();
				// Setting the length to 0 lets the SDK send the empty stream without buffering it
				// to measure it.
				metadata.setContentLength(0);
				InputStream emptyContent = new ByteArrayInputStream(
						new byte[0]);
				s3Client.createBucket(bucket);

				PutObjectRequest putObjectRequest = new PutObjectRequest(
						bucket, folderName + FOLDER_SUFFIX, emptyContent,
						metadata);
				s3Client.putObject(putObjectRequest);
				return true;
			}
		} catch (Exception e) {
			Log.e("Error", e.toString());
		}
		return false;
	}
	
	/**
	 * For "user" this writes markers "user/Audio/", "user/Video/", "user/Images/" and
	 * "user/Documents/" in that order. Nothing is caught, so an exception stops the sequence and
	 * leaves the earlier markers in place.
	 */
	public boolean createMediaFolder(String folderName, String bucket) {
		if (folderName != null && folderName.length() != 0) {
			ObjectMetadata metadata = new ObjectMetadata();
			metadata.setContentLength(0);
			// All four requests share this stream; it holds no bytes, so each put sends an empty
			// body.
			InputStream emptyContent = new ByteArrayInputStream(new byte[0]);
			s3Client.createBucket(bucket);

			PutObjectRequest putObjectRequestAudio = new PutObjectRequest(
					bucket, folderName + FOLDER_SUFFIX + "Audio" + FOLDER_SUFFIX, emptyContent,
					metadata);
			PutObjectRequest putObjectRequestVideo = new PutObjectRequest(
					bucket, folderName + FOLDER_SUFFIX + "Video" + FOLDER_SUFFIX, emptyContent,
					metadata);
			PutObjectRequest putObjectRequestImage = new PutObjectRequest(
					bucket, folderName + FOLDER_SUFFIX + FileSummary.FOLDER_IMAGE + FOLDER_SUFFIX, emptyContent,
					metadata);
			PutObjectRequest putObjectRequestDocument = new PutObjectRequest(
					bucket, folderName+ FOLDER_SUFFIX + "Documents" + FOLDER_SUFFIX, emptyContent,
					metadata);
			
			s3Client.putObject(putObjectRequestAudio);
			s3Client.putObject(putObjectRequestVideo);
			s3Client.putObject(putObjectRequestImage);
			s3Client.putObject(putObjectRequestDocument);
			return true;
		}
		return false;
	}
	
	/**
	 * Returns each key under mAmazonFolder + "/", folder markers included, in listing order. An
	 * exception ends the scan and returns what was gathered so far, possibly an empty list.
	 */
	public ArrayList<FileSummary> getUploadedFiles(){
		ArrayList<FileSummary> fileSummaryList = new ArrayList<FileSummary>();
		try {
			FileSummary fileSummary;
			// Each call returns one page of keys matching the prefix; the loop asks for the next
			// page while the listing is truncated.
			ObjectListing objectListing = getAmazonS3Client().listObjects(getBucket(), getAmazonFolder());
			while (true) {
				for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
					// The listing's prefix also matches keys of other folders whose name starts
					// with this one, e.g. "user2/x" or "user-x" for "user": they are skipped.
					if (!objectSummary.getKey().startsWith(getAmazonFolder() + FOLDER_SUFFIX)) {
						continue;
					}
					String targetUserName = objectSummary.getKey().substring(0, objectSummary.getKey().indexOf("/")).trim().replaceAll("[\n\r]", "").replace("", "");
						fileSummary = new FileSummary(objectSummary);
						fileSummaryList.add(fileSummary);
				}
				if (!objectListing.isTruncated()) {
					break;
				}
				objectListing = getAmazonS3Client().listNextBatchOfObjects(objectListing);
			}
		}
		catch (Exception e){
		}
		return fileSummaryList;
	}
	
	/**
	 * Pages like getUploadedFiles but drops folder markers (keys ending in '/') and files whose
	 * name starts with "SBE".
	 */
	public ArrayList<FileSummary> getUnEncryptedFileList(){
		ArrayList<FileSummary> fileSummaryList = new ArrayList<FileSummary>();
		try {
			FileSummary fileSummary;
			ObjectListing objectListing = getAmazonS3Client().listObjects(getBucket(), getAmazonFolder());
			while (true) {
				for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
					// The listing's prefix also matches keys of other folders whose name starts
					// with this one, e.g. "user2/x" or "user-x" for "user": they are skipped.
					if (!objectSummary.getKey().startsWith(getAmazonFolder() + FOLDER_SUFFIX)) {
						continue;
					}
					String targetUserName = objectSummary.getKey().substring(0, objectSummary.getKey().indexOf("/")).trim().replaceAll("[\n\r]", "").replace("", "");
					if (!objectSummary.getKey().endsWith("/")){
						String md5Key = "";
						String sbeName = objectSummary.getKey();
						// e.g. "user/Images/SBEa.jpg" gives "SBEa.jpg", which is skipped, while
						// "user/Images/a.jpg" is kept.
						md5Key = sbeName.substring(sbeName.lastIndexOf("/")+1);
						// encrypted files carry the "SBE" name prefix
						if (!md5Key.startsWith("SBE")){
							fileSummary = new FileSummary(objectSummary);
							fileSummaryList.add(fileSummary);
						}
					}
				}
				if (!objectListing.isTruncated()) {
					break;
				}
				objectListing = getAmazonS3Client().listNextBatchOfObjects(objectListing);
			}
		}
		catch (Exception e){
		}
		return fileSummaryList;
	}
	
	/**
	 * Sums object sizes in bytes across all pages; any exception returns 0 rather than a partial
	 * sum.
	 */
	public long getAmazonFolderSize(){
		long folderSize = 0;
		try {
			Log.e("folder",getAmazonFolder());
			ObjectListing objectListing = getAmazonS3Client().listObjects(getBucket(), getAmazonFolder());
			while (true) {
				for (S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
					// The listing's prefix also matches keys of other folders whose name starts
					// with this one, e.g. "user2/x" or "user-x" for "user": they are skipped.
					if (!objectSummary.getKey().startsWith(getAmazonFolder() + FOLDER_SUFFIX)) {
						continue;
					}
					// Takes the key's first mAmazonFolder.length() characters, e.g. "user/a.jpg"
					// with folder "user" gives "user".
					String targetUserName = objectSummary.getKey().substring(0, getAmazonFolder().length()).trim().replaceAll("[\n\r]", "").replace("", "");
					// Only keys in mAmazonFolder are counted; it may have more than one segment,
					// e.g. "user/Images".
					if (targetUserName.equals(getAmazonFolder())){
						// e.g. objects of 100 and 250 bytes give 350.
						folderSize = folderSize + objectSummary.getSize();
					}
					else{
						// This break leaves only the current page's loop; the outer loop still
						// fetches the next page while the listing is truncated.
						break;
					}
				}
				if (!objectListing.isTruncated()) {
					break;
				}
				objectListing = getAmazonS3Client().listNextBatchOfObjects(objectListing);
			}
		}
		catch (Exception e){
			Log.e("Error",e.toString());
			return 0;
		}
		return folderSize;
	}
}
