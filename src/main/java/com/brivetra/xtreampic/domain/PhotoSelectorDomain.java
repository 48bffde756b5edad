/*
 * Loads image listings for the photo selector on a background thread and returns them through
 * listener callbacks on the thread that asked. Each method creates a Handler tied to the caller's
 * Looper, starts a worker thread that fetches a list from the shared AlbumController, and sends
 * that list as a Message's obj. The handler then passes it to the listener. Recent images and
 * single albums reach the same photo listener, while the album overview goes to the album
 * listener.
 */
package com.brivetra.xtreampic.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivetra.xtreampic.controller.AlbumController;
import com.brivetra.xtreampic.model.AlbumModel;
import com.brivetra.xtreampic.model.PhotoModel;
import com.brivetra.xtreampic.ui.PhotoSelectorActivity;

import java.util.List;

public class PhotoSelectorDomain {

    private AlbumController albumController;

    public PhotoSelectorDomain(Context context){
        albumController = new AlbumController(context);
    }
    public void getReccent(final PhotoSelectorActivity.OnLocalReccentListener listener){
        // The try covers only building the Handler and starting the thread. If the calling thread
        // has no Looper, the Handler constructor throws, the trace is printed and the listener is
        // never called. Errors later inside run happen on the worker thread and are not caught
        // here.
        try{
            final Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    listener.onPhotoLoaded((List<PhotoModel>) msg.obj);
                }
            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<PhotoModel> models = albumController.getCurrentForImages();
                    Message message = new Message();
                    message.obj = models;
                    handler.sendMessage(message);
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateAlbum(final PhotoSelectorActivity.OnLocalAlbumListener listener){
        final Handler handler = new Handler(){
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                listener.onAlbumLoaded((List<AlbumModel>) msg.obj);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AlbumModel> models = albumController.getAlbumsForImages();
                Message message = new Message();
                message.obj = models;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Unlike the audio and video versions, this album lookup passes only the album name to the
     * controller, with no context.
     */
    public void getAlbum(final String name, final PhotoSelectorActivity.OnLocalReccentListener listener){
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                listener.onPhotoLoaded((List<PhotoModel>) msg.obj);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PhotoModel> models = albumController.getAlbumForImages(name);
                Message message = new Message();
                message.obj = models;
                handler.sendMessage(message);
            }
        }).start();
    }

}
