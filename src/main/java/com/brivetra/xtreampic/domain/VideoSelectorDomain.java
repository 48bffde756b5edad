/*
 * Loads video listings for the video selector off the main thread and delivers them to listener
 * callbacks. Every method pairs a Handler, created on and bound to the calling thread's Looper,
 * with a fresh worker thread. The worker fetches a list from the shared AlbumController and sends
 * it as a Message's obj. The handler casts it back and calls the listener. The caller's thread
 * must have a Looper, normally the UI thread, which is also where the results arrive.
 */
package com.brivetra.xtreampic.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivetra.xtreampic.controller.AlbumController;
import com.brivetra.xtreampic.model.AlbumModel;
import com.brivetra.xtreampic.model.PhotoModel;
import com.brivetra.xtreampic.ui.VideoSelectorActivity;

import java.util.List;

public class VideoSelectorDomain {
    /**
     * One controller per domain object, reused by all three loads; concurrent calls each use it
     * from their own thread.
     */
    private AlbumController albumController;

    public VideoSelectorDomain(Context context){
        albumController = new AlbumController(context);
    }

    public void getReccentVideos(final VideoSelectorActivity.OnLocalReccentListener listener){
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Video recents are returned as PhotoModel items through the same kind of callback
                // used for photos.
                listener.onPhotoLoaded((List<PhotoModel>) msg.obj);
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PhotoModel> models = albumController.getCurrentForVideos();
                Message message = new Message();
                message.obj = models;
                handler.sendMessage(message);
            }
        }).start();
    }

    public void updateAlbumVideos(final VideoSelectorActivity.OnLocalAlbumListener listener){
        final Handler handler = new Handler(){
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                listener.onAlbumLoaded((List<AlbumModel>)msg.obj);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AlbumModel> models = albumController.getAlbumsForVideos();
                Message message = new Message();
                message.obj = models;
                handler.sendMessage(message);

            }
        }).start();
    }

    /**
     * The context goes only to the controller call on the worker thread and is not stored.
     */
    public void getAlbumVideos(final String name, final VideoSelectorActivity.OnLocalReccentListener listener, final Context context){
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                listener.onPhotoLoaded((List<PhotoModel>) msg.obj);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PhotoModel> models = albumController.getAlbumForVideos(name, context);
                Message message = new Message();
                message.obj = models;
                handler.sendMessage(message);
            }
        }).start();
    }
}
