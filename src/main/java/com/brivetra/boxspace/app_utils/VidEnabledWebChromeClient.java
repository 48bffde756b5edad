package com.brivetra.boxspace.app_utils;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

/**
 * This class serves as a WebChromeClient to be set to a VidEnabledWebView.
 *
 * A video can be played in full-screen.
 */
public class VidEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
    private static final String tag="VidEnabledWebChromeClient";
    /**
     * Hidden while a video is fullscreen and made visible again in onHideCustomView.
     */
    private View activityNonVideoView;
    private ViewGroup activityVideoView;
    private View loadingView;
    private VidEnabledWebView webView;

    private boolean isVideoFullscreen; // Indicates if the video is being displayed using a custom view (typically full-screen)
    private FrameLayout videoViewFrameLayoutContainer;
    private WebChromeClient.CustomViewCallback videoViewCallBack;

    /**
     * Never use this constructor alone.
     * This constructor allows this class to be defined as an inline inner class in which the user can override methods
     */
    public VidEnabledWebChromeClient()
    {
        AppLogs.e(tag,"VidEnabledWebChromeClient");
    }

    /**
     * Builds a video enabled WebChromeClient.
     * @param activityNonVideoView A View in the un-fullscreen activity that shall be hidden when the video goes fullscreen
     * @param activityVideoView A ViewGroup in the activity that shall be used to display the video fullscreen
     */
    public VidEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView)
    {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = null;
        this.webView = null;
        this.isVideoFullscreen = false;
    }

    /**
     * Builds a video enabled WebChromeClient.
     * @param activityNonVideoView A View in the un-fullscreen activity that shall be hidden when the video goes fullscreen
     * @param activityVideoView A ViewGroup in the activity that shall be used to display the video fullscreen
     * @param loadingView       A View to be shown while the video is loading (typically a progress bar)
     */
    public VidEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView)
    {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = null;
        this.isVideoFullscreen = false;
    }

    /**
     * Builds a video enabled WebChromeClient.
     * @param activityNonVideoView A View in the un-fullscreen activity that shall be hidden when the video goes fullscreen
     * @param activityVideoView A ViewGroup in the activity that shall be used to display the video fullscreen
     * @param loadingView A View to be shown while the video is loading (typically a progress bar)
     * @param webView The owner VidEnabledWebView. Passing it will enable the VidEnabledWebChromeClient to detect the HTML5 video ended event and exit full-screen.
     * Note: The web page must only contain one video tag in order for the HTML5 video ended event to work. This could be improved if needed (see Javascript code).
     */
    public VidEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VidEnabledWebView webView)
    {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
        this.isVideoFullscreen = false;
    }


    /**
     *  Indicates if the video is being displayed using a custom view (typically full-screen)
     * @return true it the video is being displayed using a custom view (typically full-screen)
     */
    public boolean isVideoFullscreen()
    {
        return isVideoFullscreen;
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
    {
        // The requested orientation is ignored. Handling is delegated to the two-argument
        // overload.
        onShowCustomView(view,callback);
    }

    /**
     * Notifies the class that the back key has been pressed by the user.
     * This must be called from the Activity's onBackPressed(), and if it returns false, the activity itself should handle it. Otherwise don't do anything.
     * @return Returns true if the event was handled, and false if was not (video view is not visible)
     */
    public boolean onBackPressed()
    {
        // The back press is consumed only while fullscreen, and it is spent on leaving fullscreen.
        if (isVideoFullscreen)
        {
            onHideCustomView();
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void onHideCustomView()
    {
        AppLogs.e(tag,"onHideCustomView onHideCustomView : ");
        if (isVideoFullscreen) // Only act while a custom view is displayed
        {
            activityVideoView.setVisibility(View.GONE); // Hide the video view, remove it, and show the non-video view
            // Removing the container lets a later onShowCustomView add a new one without it still
            // being attached here.
            activityVideoView.removeView(videoViewFrameLayoutContainer);
            activityNonVideoView.setVisibility(View.VISIBLE);

            // Call back, except for chromium-based callbacks
            if (videoViewCallBack != null && !videoViewCallBack.getClass().getName().contains(".chromium.")) {
                videoViewCallBack.onCustomViewHidden();
            }

            isVideoFullscreen = false; // Reset flag
            videoViewFrameLayoutContainer = null; // Reset custom view fields
            videoViewCallBack = null;

            if (toggledFullscreenCallback != null) // Notify full-screen change
            {
                toggledFullscreenCallback.toggledFullscreen(false);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) // This is the main bit of code
    {
     // Custom views that are not a FrameLayout are ignored. isVideoFullscreen then stays false, so
     // back press and hide do nothing.
     if (view instanceof FrameLayout) // A video wants to be shown
        {
            FrameLayout videoViewFrameLayout = (FrameLayout) view;
            // The focused child decides how the end of playback is detected: through VideoView
            // listeners or through injected JavaScript.
            View focusedChild = videoViewFrameLayout.getFocusedChild();
            AppLogs.e(tag," onShowCustomView : ");
            // State is recorded before the views change so that onHideCustomView can undo exactly
            // this container and callback.
            this.isVideoFullscreen = true;
            this.videoViewFrameLayoutContainer = videoViewFrameLayout;
            this.videoViewCallBack = callback;

            activityNonVideoView.setVisibility(View.GONE); // Hide the original view

            // The video container fills activityVideoView.
            activityVideoView.addView(videoViewFrameLayoutContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            activityVideoView.setVisibility(View.VISIBLE);
            // Only a VideoView exposes MediaPlayer callbacks. This class then handles prepare,
            // completion and error for it.
            if (focusedChild instanceof android.widget.VideoView)
            {

                VideoView videoView = (android.widget.VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
                AppLogs.e(tag,"onShowCustomView If"+videoViewFrameLayout.getFocusedChild());

            }
            else {

                AppLogs.e(tag,"onShowCustomViewelse : "+videoViewFrameLayout.getFocusedChild());

                // Without the owner web view, or with JavaScript off, the end of an HTML5 video is
                // not detected. Fullscreen then ends only on back press or when the WebView hides
                // the view.
                if (webView != null && webView.getSettings().getJavaScriptEnabled()) // Run javascript code that detects the video end and notifies the Javascript interface
                {
                    AppLogs.e(tag,"onShowCustomView if : getJavaScriptEnabled");
                    String js = "javascript:";
                    js += "var _ytrp_html5_video_last;";
                    js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    // Only the first video element on the page is watched. The _last variable
                    // keeps the ended listener from being added twice to the same element across
                    // repeated fullscreen entries.
                    js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                    {
                        js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                        js += "function _ytrp_html5_video_ended() {";
                        {
                            js += "_VideoEnabledWebView.notifyVideoEnd();"; // Must match Javascript interface name and method of VideoEnableWebView
                        }
                        js += "}";
                        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
                    }
                    js += "}";

                    // Loading a javascript: URL runs the script in the current page without
                    // navigating away.
                    webView.loadUrl(js);
                }
            }

            if (toggledFullscreenCallback != null) // Notify full-screen change
            {
                toggledFullscreenCallback.toggledFullscreen(true);
            }
        }
    }


    @Override
    public View getVideoLoadingProgressView() // Video will start loading
    {
        // Made visible each time loading starts. onPrepared hides it again, but only for VideoView
        // playback.
        if (loadingView != null)
        {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        else
        {
            return super.getVideoLoadingProgressView();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) // Video will start playing, only called in the case of android.widget.VideoView
    {
        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
        }


        AppLogs.e(tag,"onPrepared New progress : "+mp.isPlaying());

    }

    @Override
    public void onCompletion(MediaPlayer mp) // Video finished playing, only called in the case of android.widget.VideoView
    {
        // Leaves fullscreen automatically when a VideoView finishes.
        onHideCustomView();
        AppLogs.e(tag,"onCompletion New onCompletion : "+mp.isPlaying());

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) // Error while playing video, only called in the case of android.widget.VideoView
    {
        AppLogs.e(tag,"onError New onError : "+mp.isPlaying());

        return false; // By returning false, onCompletion() will be called
    }


    /**
     * ToggledFullscreenCallback
     */

    private ToggledFullscreenCallback toggledFullscreenCallback;


    /**
     * Only one listener is kept. A later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setOnToggledFullscreen(ToggledFullscreenCallback callback)
    {
        this.toggledFullscreenCallback = callback;

    }

    /**
     * Full-screen toggle interface.
     */
    public interface ToggledFullscreenCallback
    {
        /**
         * Called with true after entering fullscreen and with false after leaving it.
         */
        public void toggledFullscreen(boolean fullscreen);
    }

}
