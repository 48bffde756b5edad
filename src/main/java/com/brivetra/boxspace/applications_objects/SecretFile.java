/*
 * Describes one media file, taken either from the device gallery or from the app's SecretBox
 * folders, and provides helpers that build such objects from MediaStore rows. The gallery readers
 * query MediaStore and convert raw byte sizes with getCalculatedSize and millisecond durations
 * with getCalculatedDuration. They store the display number in size and its unit in memoryType.
 * For hidden copies, mediaType picks the SecretBox subfolder and newName the file inside it, and
 * getHiddenFileLength combines the two to read the size on disk. getSortedList orders a list of
 * these objects by name.
 */
package com.brivetra.boxspace.applications_objects;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.brivetra.boxspace.app_utils.AppLogs;
import com.brivetra.boxspace.app_utils.UtilsFun;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SecretFile
{
	private static final String TAG = "SecretFile";
	private int id /* row id */;
	private String url;/* Complete file url. */
	private String name;/* Complete on device file name .*/
	/**
	 * File name of the hidden copy; empty until set, and getHiddenFileLength looks the file up by
	 * this name.
	 */
	private String newName = "";/* new name of existing file .*/
	private boolean checked = false;
	/**
	 * The gallery readers fill this with the truncated count from getCalculatedSize, not raw
	 * bytes; the unit is in memoryType.
	 */
	private int size;
	private String duration = "";
	/**
	 * Holds the size unit "Mb", "Kb" or "B" when filled by the gallery readers.
	 */
	private String memoryType = "";
	private int mediaType; /* 1-Image, 2-Video, 3-Audio, 4-Document. */
	/**
	 * Bitmap encoded as a string by UtilsFun.BitMapToString, or empty when none was made.
	 */
	private String thumbnail;
	/**
	 * The gallery readers store the MediaStore DATE_ADDED value here, not a file modification
	 * time.
	 */
	private long lastModified;

	public SecretFile()
	{

	}

	public SecretFile(int id, String url, String name, int size, String duration, String memoryType, int mediaType, long lastModified)
	{
		this.id = id;
		this.url = url;
		this.name = name;
		this.size = size;
		this.duration = duration;
		this.memoryType = memoryType;
		this.mediaType = mediaType;
		this.lastModified = lastModified;
	}

	public SecretFile(int id, String url, String name, int size, String duration, String memoryType, int mediaType, String thumbnail, long lastModified)
	{
		this.id = id;
		this.url = url;
		this.name = name;
		this.size = size;
		this.duration = duration;
		this.memoryType = memoryType;
		this.mediaType = mediaType;
		this.thumbnail = thumbnail;
		this.lastModified = lastModified;
	}

	public SecretFile(int id, String url, String name, String newName, int size, String duration, String memoryType, int mediaType, String thumbnail, long lastModified)
	{
		this.id = id;
		this.url = url;
		this.name = name;
		this.newName = newName;
		this.size = size;
		this.duration = duration;
		this.memoryType = memoryType;
		this.mediaType = mediaType;
		this.thumbnail = thumbnail;
		this.lastModified = lastModified;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setFilename(String name)
	{
		this.name = name;
	}

	public void setNewFilename(String newName)
	{
		this.newName = newName;
	}

	public String getFullUrl()
	{
		return url;
	}

	/**
	 * Returns the text after the last dot, so "clip.mp4" gives "mp4". With no dot, lastIndexOf is
	 * -1 and the whole name is returned.
	 */
	public String getExtension()
	{
		int i = name.lastIndexOf('.');
		return name.substring(i + 1, name.length());
	}

	/**
	 * Returns the directory part of the full path including the trailing slash, so "/music/a.mp3"
	 * gives "/music/". A path with no slash gives an empty string.
	 */
	public String getUrl()
	{
		int i = url.lastIndexOf('/');
		return url.substring(0, i + 1);
	}

	public String getFilename()
	{
		return name;
	}

	public String getNewFilename()
	{
		return newName;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public String getDuration()
	{
		return duration;
	}

	public void setDuration(String duration)
	{
		this.duration = duration;
	}

	public String getMemoryType()
	{
		return memoryType;
	}

	public void setMemoryType(String memoryType)
	{
		this.memoryType = memoryType;
	}

	public int getMediaType()
	{
		return mediaType;
	}

	public void setMediaType(int mediaType)
	{
		this.mediaType = mediaType;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}

	/**
	 * Returns 0 when mediaType matches none of the four kinds or the hidden file does not exist.
	 */
	public long getHiddenFileLength()
	{
		String hiddenFilePath = "";
		switch(getMediaType())
		{
			case AppGlobFile.IMAGE:
				hiddenFilePath = AppGlobFile.SDCARD_PATH + "/SecretBox/Images/" + this.getNewFilename();
				break;
			case AppGlobFile.VIDEO:
				hiddenFilePath = AppGlobFile.SDCARD_PATH + "/SecretBox/Videos/" + this.getNewFilename();
				break;
			case AppGlobFile.AUDIO:
				hiddenFilePath = AppGlobFile.SDCARD_PATH + "/SecretBox/Audios/" + this.getNewFilename();
				break;
			case AppGlobFile.DOCUMENT:
				hiddenFilePath = AppGlobFile.SDCARD_PATH + "/SecretBox/Documents/" + this.getNewFilename();
				break;
		}

		if(hiddenFilePath.length() > 0)
		{
			File file = new File(hiddenFilePath);
			if(file.exists())
			{
				return file.length();
			}
			else return 0;
		}
		return 0;
	}

	/**
	 * Converts milliseconds to HH:MM:SS. For example, "3725000" is 3725 seconds, which gives
	 * second 5, minute 2 and hour 1, so "01:02:05". Hours wrap at 24, so 25 hours shows as "01".
	 * An empty string is returned unchanged, and null or non-numeric input gives an empty string.
	 */
	public static String getCalculatedDuration(String duration)
	{
		try
		{
			if(duration.length() > 0)
			{
				long songDuration = Long.parseLong(duration);
				long second = (songDuration / 1000) % 60;
				long minute = (songDuration / (1000 * 60)) % 60;
				long hour = (songDuration / (1000 * 60 * 60)) % 24;

				duration = String.format("%02d:%02d:%02d", hour, minute, second);
			}
			return duration;
		} catch(Exception e)
		{
			return "";
		}
	}

	/**
	 * Returns a display number and a unit. The comparisons are strict, so exactly 1024 bytes gives
	 * "1024" "B" and exactly 1048576 gives "1024" "Kb". Division truncates, so 1572864 bytes gives
	 * "1" "Mb". Non-numeric input throws NumberFormatException to the caller.
	 */
	public static String[] getCalculatedSize(String filelength)
	{
		String fileinfo[] = new String[2];
		long fileLength = Long.parseLong(filelength);
		// File size in byte
		long SIZE = 1024;
		long MB = SIZE * 1024;

		// File size is more than 1 MB
		if(fileLength > MB)
		{
			fileinfo[0] = String.valueOf(fileLength / MB);
			fileinfo[1] = "Mb";

		}
		// File size is more than 1 KB
		else if(fileLength > SIZE)
		{
			fileinfo[0] = String.valueOf(fileLength / SIZE);
			fileinfo[1] = "Kb";

			// File size is in BYTES
		}
		else
		{
			fileinfo[0] = String.valueOf(fileLength);
			fileinfo[1] = "B";
		}
		return fileinfo;
	}

	public static ArrayList<SecretFile> getGalleryAudios(Activity activity)
	{
		ArrayList<SecretFile> songList = new ArrayList<>();
		try
		{
			String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE,
					MediaStore.Audio.Media.DURATION, MediaStore.MediaColumns.DATE_ADDED};

			// The query sorts by DATE_ADDED descending, so the newest additions come first and the
			// returned list keeps that order.
			final Cursor audioCur = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
			for(int i = 0; i < audioCur.getCount(); i++)
			{
				audioCur.moveToPosition(i);
				int id = audioCur.getColumnIndex(MediaStore.Audio.Media._ID);
				int url = audioCur.getColumnIndex(MediaStore.Audio.Media.DATA);
				int name = audioCur.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
				int size = audioCur.getColumnIndex(MediaStore.Audio.Media.SIZE);
				int duration = audioCur.getColumnIndex(MediaStore.Audio.Media.DURATION);
				int addedDate = audioCur.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);

				String[] fileinfo = SecretFile.getCalculatedSize(audioCur.getString(size));

				String fileDuration = SecretFile.getCalculatedDuration(audioCur.getString(duration));

				// Audio entries get an empty thumbnail.
				songList.add(new SecretFile(audioCur.getInt(id), audioCur.getString(url), audioCur.getString(name), Integer.parseInt(fileinfo[0]), fileDuration, fileinfo[1], AppGlobFile.AUDIO, "", audioCur.getLong(addedDate)));
			}

		} catch(Exception e)
		{
			/* Unreadable rows end the scan; audios found so far are returned. */
		}
		return songList;
	}

	/**
	 * Looks up the MediaStore video row whose DATA column equals videoPath. Returns null on any
	 * failure, including when no row matches, because reading from a cursor with no current row
	 * throws.
	 */
	public static SecretFile getGalleryVideoFromPath(Context context, String videoPath)
	{
		try
		{
			String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION, MediaStore.MediaColumns.DATE_ADDED};
			String selection = MediaStore.Video.Media.DATA + "=?";
			final Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{videoPath}, null);
			// If several rows match, only the first is used.
			videoCursor.moveToFirst();

			int id = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
			int url = videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
			int name = videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
			int size = videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
			int duration = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
			int addedDate = videoCursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);

			String[] fileinfo = SecretFile.getCalculatedSize(videoCursor.getString(size));
			String fileDuration = SecretFile.getCalculatedDuration(videoCursor.getString(duration));
			String thumbnail;

			// Tries the stored MediaStore micro thumbnail first, then builds one from the file
			// itself, and falls back to an empty string if both fail. A thumbnail failure alone
			// never makes the method return null.
			try
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoCursor.getLong(id), MediaStore.Images.Thumbnails.MICRO_KIND, options);
				/* Convert Bitmap to String. */
				thumbnail = UtilsFun.BitMapToString(bitmap);
			} catch(Exception e)
			{
				AppLogs.e(TAG, "Thumbnail Exception: " + e.toString());

				try
				{
					Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(videoCursor.getString(url), MediaStore.Video.Thumbnails.MICRO_KIND);
					/* Convert Bitmap to String. */
					thumbnail = UtilsFun.BitMapToString(bmThumbnail);
				} catch(Exception ex)
				{
					AppLogs.e(TAG, "createVideoThumbnail Exception: " + ex.toString());
					thumbnail = "";
				}

			}
			return new SecretFile(videoCursor.getInt(id), videoCursor.getString(url), videoCursor.getString(name), Integer.parseInt(fileinfo[0]), fileDuration, fileinfo[1], AppGlobFile.VIDEO, thumbnail, videoCursor.getLong(addedDate));

		} catch(Exception ex)
		{
			AppLogs.e(TAG, "error =" + ex.toString());
			return null;
		}

	}

	/**
	 * Sorts the given list in place by file name and returns that same list. String.compareTo is
	 * case-sensitive, so "Zoo.mp3" comes before "apple.mp3".
	 */
	public static ArrayList<SecretFile> getSortedList(ArrayList<SecretFile> list)
	{
		Collections.sort(list, new Comparator<SecretFile>()
		{
			@Override
			public int compare(final SecretFile object1, final SecretFile object2)
			{
				return object1.getFilename().compareTo(object2.getFilename());
			}
		});
		return list;
	}

}
