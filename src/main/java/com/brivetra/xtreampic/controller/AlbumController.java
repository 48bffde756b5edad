/*
 * Reads image, video and audio rows from the external MediaStore through one ContentResolver taken
 * at construction. Each row becomes a PhotoModel, or rows are grouped into AlbumModel entries.
 * Every query follows one pattern: step onto the first row to learn the cursor is not empty, jump
 * to the last row and walk backwards, keeping rows by a 10240-byte _size threshold. The "current"
 * methods list each qualifying file, the "albums" methods group by a name column, and the
 * single-album methods filter by that name. The video and audio single-album methods also fill
 * thumbnail, duration and size fields.
 */
package com.brivetra.xtreampic.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.brivetra.xtreampic.model.AlbumModel;
import com.brivetra.xtreampic.model.PhotoModel;
import com.brivetra.xtreampic.model.Utility;
import com.brivetra.xtreampic.util.Logcat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumController {

	/**
	 * Taken from the constructor's Context and shared by every query method. No other state is
	 * kept between calls, so each call starts from a fresh query.
	 */
	private ContentResolver cr;

	public AlbumController(Context context) {
		cr = context.getContentResolver();
	}

	/**
	 * Returns every external image larger than 10240 bytes, newest first: the query sorts by
	 * DATE_ADDED ascending and the loop walks from the last row back to the first. For rows added
	 * at 100, 200 and 300, the list holds the 300 path first and the 100 path last. Only the DATA
	 * path is set on each PhotoModel.
	 */
	public List<PhotoModel> getCurrentForImages() {
		List<PhotoModel> imagesList = new ArrayList<PhotoModel>();
		try {
			Logcat.e("", "getCurrent");
			// "_size" is projected by its raw column name because the filter below reads it by
			// that same name.
			final String[] proj = { MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.DATE_ADDED, "_size" };
			Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
					null, null, MediaStore.Images.ImageColumns.DATE_ADDED);
			// moveToNext puts the cursor on row 0 and returns false when there are no rows; a null
			// cursor also takes the else branch, which yields an empty list. moveToLast then
			// starts the backward walk, and the do-while runs at least once because a row is known
			// to exist.
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToLast();
				do {
					// Strictly greater than 10240 bytes: a file of exactly 10240 bytes is skipped
					// here, while the album-grouping methods use >= and count it.
					if (cursor.getLong(cursor.getColumnIndex("_size")) > 10240) {
						PhotoModel model = new PhotoModel();
						model.setOriginalPath(cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
						imagesList.add(model);
					}
				} while (cursor.moveToPrevious());
			} else {
				imagesList = new ArrayList<PhotoModel>();
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			// A failure is printed and swallowed. The caller gets the rows added before it,
			// possibly an empty list, and never null.
			e.printStackTrace();
		}
		return imagesList;
	}

	/**
	 * Groups external images by BUCKET_DISPLAY_NAME into AlbumModel entries, listed in the order
	 * each name is first met during the backward walk. The query has no sort order, so this
	 * follows the provider's row order reversed. The map gives lookup by name, while the list
	 * keeps first-seen order. Both hold the same AlbumModel objects, so increaseCount through the
	 * map changes the listed entry.
	 */
	public List<AlbumModel> getAlbumsForImages() {
		Logcat.e("", "getAlbums");
		List<AlbumModel> list = new ArrayList<AlbumModel>();
		try {
			Map<String, AlbumModel> albumMap = new HashMap<String, AlbumModel>();
			final String[] proj = { MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "_size" };
			Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
					null, null, null);

			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToLast();
				do {
					// Uses >=, so rows of exactly 10240 bytes add to an album's count here.
					// getAlbumForImages does not list them, so the count can be higher than the
					// number of photos that method returns for the album.
					if (cursor.getLong(cursor.getColumnIndex("_size")) >= 10240) {
						String album = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
						// A repeated name increments the existing entry. The first row of a name
						// creates it with count 1 and that row's DATA path. For names A, B, A met
						// in that order, the list is [A(2), B(1)], and A keeps its first row's
						// path. Rows with a null bucket name form one group, since HashMap accepts
						// a null key.
						if (albumMap.keySet().contains(album)) {
							AlbumModel model = albumMap.get(album);
							model.increaseCount();
						} else {
							String newAlbum = cursor.getString(cursor
									.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
							AlbumModel model = new AlbumModel(newAlbum, 1, cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
							albumMap.put(newAlbum, model);
							list.add(model);
						}
					}
				} while (cursor.moveToPrevious());
			} else {
				list = new ArrayList<AlbumModel>();
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public List<PhotoModel> getAlbumForImages(String albumName) {
		Logcat.e("", "getAlbums from name");
		List<PhotoModel> imageList = new ArrayList<PhotoModel>();
		try {
			final String[] proj = { MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.DATE_ADDED, "_size" };

			// The name is bound through the "?" selection argument, so quotes or other SQL
			// characters in albumName are matched literally rather than parsed. Ordering, the
			// backward walk and the 10240-byte filter are the same as in getCurrentForImages.
			final String selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
					+ " = ?";
			final String orderBy = MediaStore.Images.ImageColumns.DATE_ADDED;

			Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
					selection, new String[] { albumName }, orderBy);

			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToLast();
				do {
					if (cursor.getLong(cursor.getColumnIndex("_size")) > 10240) {
						PhotoModel model = new PhotoModel();
						model.setOriginalPath(cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
						imageList.add(model);
					}
				} while (cursor.moveToPrevious());
			} else {
				imageList = new ArrayList<PhotoModel>();
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imageList;
	}

	/**
	 * Works like getCurrentForImages, but over the external video table and its DATE_ADDED, DATA
	 * and _size columns. Rows come out newest first with only paths set.
	 */
	public List<PhotoModel> getCurrentForVideos() {
		Logcat.e("", "getCurrent");
		List<PhotoModel> vidList = new ArrayList<PhotoModel>();
		try {
			final String[] proj = { MediaStore.Video.VideoColumns.DATA,
					MediaStore.Video.VideoColumns.DATE_ADDED, "_size" };

			Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
					null, null, MediaStore.Video.VideoColumns.DATE_ADDED);

			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToLast();
				do {
					if (cursor.getLong(cursor.getColumnIndex("_size")) > 10240) {
						PhotoModel model = new PhotoModel();
						model.setOriginalPath(cursor.getString(cursor
								.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
						vidList.add(model);
					}
				} while (cursor.moveToPrevious());
			} else {
				vidList = new ArrayList<PhotoModel>();
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vidList;
	}

	/**
	 * Video counterpart of getAlbumsForImages. It groups by the video BUCKET_DISPLAY_NAME, counts
	 * rows of 10240 bytes or more, and takes each album's path from the first row met for that
	 * name.
	 */
	public List<AlbumModel> getAlbumsForVideos() {
		Logcat.e("", "getAlbums");
		List<AlbumModel> list = new ArrayList<AlbumModel>();
		try {
			Map<String, AlbumModel> albumMap = new HashMap<String, AlbumModel>();

			final String[] proj = { MediaStore.Video.VideoColumns.DATA,
					MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, "_size" };

			Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj,
					null, null, null);

			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToLast();
				do {
					if (cursor.getLong(cursor.getColumnIndex("_size")) >= 10240) {
						String album = cursor.getString(cursor
								.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
						if (albumMap.keySet().contains(album)) {
							AlbumModel model = albumMap.get(album);
							model.increaseCount();
						} else {
							String newAlbum = cursor.getString(cursor
									.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
							AlbumModel model = new AlbumModel(newAlbum, 1, cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
							albumMap.put(newAlbum, model);
							list.add(model);
						}
					}
				} while (cursor.moveToPrevious());
			} else {
				list = new ArrayList<AlbumModel>();
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Lists videos in the named bucket, newest first, filling path, thumbnail, duration, size and
	 * memory type per row. Each extra field is set in its own try block. A failure in one is
	 * logged and leaves that field unset, and the row is still added. The context argument is only
	 * reached inside the thumbnail block.
	 */
	public List<PhotoModel> getAlbumForVideos(String albumName, Context context) {
		Logcat.e("", "getAlbums from name");
		List<PhotoModel> videoList = new ArrayList<PhotoModel>();
		try {

			// MediaStore.Video.Media.SIZE is the "_size" column, so the filter below can read
			// "_size" by name without a separate projection entry.
			final String[] projVideo = new String[] { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION };

			final String selection = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME
					+ " = ?";
			final String orderBy = MediaStore.Video.VideoColumns.DATE_ADDED;
			Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					projVideo, selection, new String[] { albumName }, orderBy);
			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToLast();
				do {
					if (cursor.getLong(cursor.getColumnIndex("_size")) > 10240) {
						PhotoModel model = new PhotoModel();
						model.setOriginalPath(cursor.getString(cursor
								.getColumnIndex(MediaStore.Video.Media.DATA)));
						try {
							ContentResolver crThumb = context.getContentResolver();
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 1;
							// Takes a MICRO_KIND frame thumbnail of the video file, then crops and
							// scales it to 100 by 100 pixels with extractThumbnail.
							Bitmap bitmap = ThumbnailUtils
									.extractThumbnail(ThumbnailUtils
											.createVideoThumbnail(
													cursor.getString(cursor
															.getColumnIndex(MediaStore.Video.Media.DATA)),
													MediaStore.Video.Thumbnails.MICRO_KIND),
											100, 100);

							// Compresses the 100 by 100 bitmap to JPEG at quality 50 and decodes
							// the bytes back. The bitmap handed to Utility.BitMapToString
							// therefore carries that JPEG loss rather than the raw frame.
							ByteArrayOutputStream objByteArrayOutputStream = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 50, objByteArrayOutputStream);
							byte[] byteArray = objByteArrayOutputStream.toByteArray();
							Bitmap miniThumb = BitmapFactory
									.decodeStream(new ByteArrayInputStream(byteArray));

							String thumb = Utility.BitMapToString(miniThumb);
							model.setThumbnail(thumb);
							Logcat.e("getAlbum setThumbnail", "thumb: " + thumb);
							String duration = "";

							Logcat.e("getAlbum setDuration", "duration: " + duration);

						} catch (Exception e) {
							Logcat.e("getAlbum Thumbnaikl", "Exception: " + e.toString());
						}

						// The DURATION column is read as a string and passed to
						// Utility.getCalculatedDuration. Any exception is logged and the duration
						// stays unset.
						try {
							model.setDuration(Utility.getCalculatedDuration(cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Video.Media.DURATION))));
						} catch (Exception e2) {
							Logcat.e("getAlbum duration", "Exception: " + e2.toString());
						}

						// getCalculatedSize is applied to the raw SIZE string. Element 0 is parsed
						// with Integer.parseInt for setSize, and element 1 goes to setMemoryType
						// below. Each read uses its own call and try block, so one can succeed
						// while the other fails.
						try {
							model.setSize(Integer.parseInt(Utility.getCalculatedSize(cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Video.Media.SIZE)))[0]));
						} catch (Exception e3) {
							Logcat.e("getAlbum size", "Exception: " + e3.toString());
						}

						try {
							model.setMemoryType(Utility.getCalculatedSize(cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Video.Media.SIZE)))[1]);
						} catch (Exception e4) {
							Logcat.e("getAlbum size", "Exception: " + e4.toString());
						}

						// The row is added whatever happened in the four field blocks above, so a
						// listed model may lack a thumbnail, duration, size or memory type.
						videoList.add(model);
					}
				} while (cursor.moveToPrevious());
			} else {
				videoList = new ArrayList<PhotoModel>();
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return videoList;
	}

	/**
	 * Audio counterpart of getCurrentForImages: every external audio file over 10240 bytes, newest
	 * first by DATE_ADDED, with only the path set.
	 */
	public List<PhotoModel> getCurrentForAudios() {
		Logcat.e("", "getCurrent");
		List<PhotoModel> audioList = new ArrayList<PhotoModel>();
		try {
			final String[] proj = { MediaStore.Audio.AudioColumns.DATA,
					MediaStore.Audio.AudioColumns.DATE_ADDED, "_size" };

			Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
					null, null, MediaStore.Audio.AudioColumns.DATE_ADDED);

			if (cursor != null && cursor.moveToNext()) {
				cursor.moveToLast();
				do {
					if (cursor.getLong(cursor.getColumnIndex("_size")) > 10240) {
						PhotoModel model = new PhotoModel();
						model.setOriginalPath(cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)));
						audioList.add(model);
					}
				} while (cursor.moveToPrevious());
			} else {
				audioList = new ArrayList<PhotoModel>();
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return audioList;
	}

	/**
	 * Groups external audio rows by DISPLAY_NAME rather than by a bucket column. It counts rows of
	 * 10240 bytes or more and gives each group the DATA path of the first row met. This method has
	 * no try block, so an exception from the query or a column read propagates to the caller.
	 */
	public List<AlbumModel> getAlbumsForAudios() {
		Logcat.e("", "getAlbums");
		List<AlbumModel> list = new ArrayList<AlbumModel>();
		Map<String, AlbumModel> albumMap = new HashMap<String, AlbumModel>();
		final String[] proj = { MediaStore.Audio.AudioColumns.DATA,
				MediaStore.Audio.AudioColumns.DISPLAY_NAME, "_size" };

		Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null,
				null, null);

		if (cursor != null && cursor.moveToNext()) {
			cursor.moveToLast();
			do {
				if (cursor.getLong(cursor.getColumnIndex("_size")) >= 10240) {
					String album = cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
					if (albumMap.keySet().contains(album)) {
						AlbumModel model = albumMap.get(album);
						model.increaseCount();
					} else {
						String newAlbum = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
						AlbumModel model = new AlbumModel(newAlbum, 1, cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)));
						albumMap.put(newAlbum, model);
						list.add(model);
					}
				}
			} while (cursor.moveToPrevious());
		} else {
			list = new ArrayList<AlbumModel>();
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;

	}

	/**
	 * Lists audio rows whose DISPLAY_NAME equals albumName, newest first and over 10240 bytes. It
	 * uses the same per-field try blocks as getAlbumForVideos, so one failed field is logged and
	 * the row is still added. With no outer try, an exception from the query or the cursor walk
	 * reaches the caller.
	 */
	public List<PhotoModel> getAlbumForAudios(String albumName, Context context) {
		Logcat.e("", "getAlbums from name");
		final String[] projAudio = new String[] { MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION };

		// getAlbumsForAudios names each album by DISPLAY_NAME, so the album is looked up by it.
		final String selection = MediaStore.Audio.AudioColumns.DISPLAY_NAME + " = ?";
		final String orderBy = MediaStore.Audio.AudioColumns.DATE_ADDED;
		Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projAudio,
				selection, new String[] { albumName }, orderBy);
		// The result list is created only in this branch. An empty or null cursor goes to the else
		// branch, which closes a non-null cursor and returns a new empty list.
		if (cursor != null && cursor.moveToNext()) {
			List<PhotoModel> audioList = new ArrayList<PhotoModel>();
			cursor.moveToLast();
			do {
				if (cursor.getLong(cursor.getColumnIndex("_size")) > 10240) {
					PhotoModel model = new PhotoModel();
					model.setOriginalPath(cursor.getString(cursor
							.getColumnIndex(MediaStore.Audio.Media.DATA)));
					try {
						ContentResolver crThumb = context.getContentResolver();
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 1;
						Bitmap bitmap = ThumbnailUtils.extractThumbnail(
								ThumbnailUtils.createVideoThumbnail(
										cursor.getString(cursor
												.getColumnIndex(MediaStore.Audio.Media.DATA)),
										MediaStore.Video.Thumbnails.MICRO_KIND), 100, 100);

						ByteArrayOutputStream objByteArrayOutputStream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 50, objByteArrayOutputStream);
						byte[] byteArray = objByteArrayOutputStream.toByteArray();
						Bitmap miniThumb = BitmapFactory.decodeStream(new ByteArrayInputStream(
								byteArray));
						String thumb = Utility.BitMapToString(miniThumb);
						model.setThumbnail(thumb);
						Logcat.e("getAlbum setThumbnail", "thumb: " + thumb);
						String duration = "";
						Logcat.e("getAlbum setDuration", "duration: " + duration);
					} catch (Exception e) {
						Logcat.e("getAlbum Thumbnaikl", "Exception: " + e.toString());
					}
					try {
						model.setDuration(Utility.getCalculatedDuration(cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.DURATION))));
					} catch (Exception e2) {
						Logcat.e("getAlbum duration", "Exception: " + e2.toString());
					}
					try {
						model.setSize(Integer.parseInt(Utility.getCalculatedSize(cursor
								.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE)))[0]));
					} catch (Exception e3) {
						Logcat.e("getAlbum size", "Exception: " + e3.toString());
					}

					try {
						model.setMemoryType(Utility.getCalculatedSize(cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.SIZE)))[1]);
					} catch (Exception e4) {
						Logcat.e("getAlbum size", "Exception: " + e4.toString());
					}
					audioList.add(model);
				}
			} while (cursor.moveToPrevious());
			// The cursor is closed before returning because the method has no finally block to
			// close it.
			cursor.close();
			return audioList;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return new ArrayList<PhotoModel>();
		}
	}

}
