/*
 * Loads audio listings for the audio selector screen on a background thread and hands each result
 * back through a listener callback. Each public method builds a Handler bound to the calling
 * thread's Looper, starts a new worker thread that asks the shared AlbumController for a list, and
 * posts that list in a Message's obj field. The Handler's handleMessage then passes the list to
 * the listener on the caller's thread. Because of this, callers need a Looper on their thread,
 * usually the UI thread, where views can safely be updated.
 */
package com.brivetra.xtreampic.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brivetra.xtreampic.controller.AlbumController;
import com.brivetra.xtreampic.model.AlbumModel;
import com.brivetra.xtreampic.model.PhotoModel;
import com.brivetra.xtreampic.ui.AudioSelectorActivity;

import java.util.List;

public class AudioSelectorDomain {
    /**
     * Built once from the constructor's context and shared by every load; each call starts its own
     * thread, so several loads can use it at the same time.
     */
    private AlbumController albumController;

    public AudioSelectorDomain(Context context){
        albumController = new AlbumController(context);
    }

    public void getReccentAudios(final AudioSelectorActivity.OnLocalReccentListener listener){
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The unchecked cast holds because the worker below always puts a List of
                // PhotoModel in obj.
                listener.onPhotoLoaded((List<PhotoModel>) msg.obj);
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PhotoModel> models = albumController.getCurrentForAudios();
                Message message = new Message();
                message.obj = models;
                handler.sendMessage(message);
            }
        }).start();
    }

    public void updateAlbumAudios(final AudioSelectorActivity.OnLocalAlbumListener listener){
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
                List<AlbumModel> models = albumController.getAlbumsForAudios();
                Message message = new Message();
                message.obj = models;
                handler.sendMessage(message);

            }
        }).start();
    }

    /**
     * The context is only handed on to the controller inside the worker thread; it is not kept by
     * this object.
     */
    public void getAlbumAudios(final String name, final AudioSelectorActivity.OnLocalReccentListener listener, final Context context){
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                listener.onPhotoLoaded((List<PhotoModel>) msg.obj);
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<PhotoModel> models = albumController.getAlbumForAudios(name, context);
                Message message = new Message();
                message.obj = models;
                handler.sendMessage(message);
            }
        }).start();
    }
}
