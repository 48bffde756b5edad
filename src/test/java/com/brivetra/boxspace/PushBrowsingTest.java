/*
 * Checks the push-message path and the hidden browser under Robolectric. Messages are built as
 * Bundles the way Firebase delivers them and handed to MyFirebaseMessagingService. The tests then
 * read the single notification posted and the intent its PendingIntent would send: a link opens a
 * VIEW of that URL, a deeplink opens that deeplink, and with neither it opens the start screen. A
 * new token has to reach Adjust's stored push token. For browsing, the main menu opens
 * HiddenBrowsingActivity, a typed address loads with https added, and a fullscreen video hides the
 * page until the injected script's bridge reports its end.
 */
package com.brivetra.boxspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.adjust.sdk.SharedPreferencesManager;
import com.brivetra.boxspace.activities.HiddenBrowsingActivity;
import com.brivetra.boxspace.activities.MainApplicationActivity;
import com.brivetra.boxspace.activities.StartUpActivity;
import com.brivetra.boxspace.app_services.MyFirebaseMessagingService;
import com.brivetra.boxspace.app_utils.VidEnabledWebChromeClient;
import com.brivetra.boxspace.app_utils.VidEnabledWebView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushBrowsingTest {
    /**
     * The Robolectric application, whose notification manager holds every notification the service
     * posts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushMessagePostsOneNotificationThatOpensItsLink() {
        // An action id with a link and no deeplink; the title and body come from the
        // gcm.notification keys set in push.
        Notification posted = push("1", "https://news.example/offer", null);

        assertEquals("Offer", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price today", posted.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the intent wrapped inside the notification's PendingIntent, which
        // is what a tap would send.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals(Uri.parse("https://news.example/offer"), opens.getData());
    }

    @Test
    public void pushWithADeeplinkOpensItAndWithoutAnyLinkOpensTheAppStart() {
        // A deeplink with no link must be opened as is.
        Intent deeplink = shadowOf(push("1", null, "boxspace://offer").contentIntent).getSavedIntent();
        assertEquals(Uri.parse("boxspace://offer"), deeplink.getData());

        // With no action id, link or deeplink, the tap falls back to the start screen.
        Intent plain = shadowOf(push(null, null, null).contentIntent).getSavedIntent();
        assertEquals(StartUpActivity.class.getName(), plain.getComponent().getClassName());
    }

    @Test
    public void dataOnlyPushStillPostsANotificationThatOpensItsLink() {
        // No gcm.notification keys, so the message has no notification part; a notification must
        // still be posted from the data alone.
        Bundle data = new Bundle();
        data.putString("from", "1234567890");
        data.putString("action_id", "1");
        data.putString("link", "https://news.example/offer");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals(Uri.parse("https://news.example/offer"), shadowOf(all.get(0).contentIntent).getSavedIntent().getData());
    }

    @Test
    public void newTokenIsHandedToAdjust() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-42");
        // The token is read back from Adjust's own SharedPreferencesManager, which is where the
        // service must have stored it.
        assertEquals("token-42", SharedPreferencesManager.getDefaultInstance(app).getPushToken());
    }

    @Test
    public void openingFromANotificationSendsTheBrowserIntentAndTheAppRoutesOn() throws Exception {
        // The same extras a notification carries, delivered straight to the start screen as a tap
        // would.
        Intent tapped = new Intent(app, StartUpActivity.class)
                .putExtra("action_id", "1").putExtra("link", "https://news.example/offer");
        Activity start = AppHost.start(tapped);

        // The start screen first sends the link to a browser before moving on.
        Intent browser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://news.example/offer"), browser.getData());
        // Masked so other flags on the intent don't matter; only FLAG_ACTIVITY_NEW_TASK must be
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // After sending the link, the start screen still routes on to the main menu.
        assertEquals(MainApplicationActivity.class, AppHost.follow(start).getClass());
    }

    @Test
    public void browsingFromTheMainMenuLoadsTheTypedAddress() throws Exception {
        Activity main = AppHost.launch();
        AppHost.clickButton(main, "Browsing");
        Activity browsing = AppHost.start(shadowOf(main).getNextStartedActivity());
        assertEquals(HiddenBrowsingActivity.class, browsing.getClass());

        ((EditText) browsing.findViewById(R.id.edittext_url)).setText("example.org/news");
        browsing.findViewById(R.id.button_go).performClick();

        ShadowWebView web = shadowOf((VidEnabledWebView) browsing.findViewById(R.id.webview_browser));
        assertEquals("https://example.org/news", web.getLastLoadedUrl());
        // The video-enabled chrome client has to be installed for fullscreen video to work.
        assertTrue(web.getWebChromeClient() instanceof VidEnabledWebChromeClient);
    }

    @Test
    public void theEndOfAFullscreenVideoBringsThePageBack() throws Exception {
        // Built directly, without the main menu, since only the fullscreen handling is under test.
        Activity browsing = Robolectric.buildActivity(HiddenBrowsingActivity.class).setup().get();
        VidEnabledWebView webView = browsing.findViewById(R.id.webview_browser);
        ShadowWebView web = shadowOf(webView);
        View page = browsing.findViewById(R.id.layout_non_video);

        // Entering fullscreen hides the page layout and loads a script that calls notifyVideoEnd
        // on the bridge when the video ends.
        web.getWebChromeClient().onShowCustomView(new FrameLayout(browsing), (WebChromeClient.CustomViewCallback) () -> { });
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(web.getLastLoadedUrl().contains("_VideoEnabledWebView.notifyVideoEnd()"));

        // What the injected script calls when the video ends.
        Object bridge = web.getJavascriptInterface("_VideoEnabledWebView");
        // Called by reflection through its name, as the page script reaches the exposed method.
        Method end = bridge.getClass().getMethod("notifyVideoEnd");
        end.invoke(bridge);
        // Lets any work the bridge call posted run before the page's visibility is checked.
        AppHost.settle();
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    /** Hands the service a message as Firebase builds it; returns the one notification posted. */
    private Notification push(String actionId, String link, String deeplink) {
        Bundle data = new Bundle();
        data.putString("from", "1234567890");
        // The gcm.notification keys give the message a notification part with this title and body.
        data.putString("gcm.notification.e", "1");
        data.putString("gcm.notification.title", "Offer");
        data.putString("gcm.notification.body", "Half price today");
        // Optional keys are left out entirely when null, so the service sees them as missing
        // rather than empty.
        if (actionId != null) data.putString("action_id", actionId);
        if (link != null) data.putString("link", link);
        if (deeplink != null) data.putString("deeplink", deeplink);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Exactly one notification per message; a second post, or none, fails here.
        assertEquals(1, all.size());
        // Posting must also have created the app's default notification channel.
        assertNotNull(manager.getNotificationChannel(app.getString(R.string.default_notification_channel_id)));
        return all.get(0);
    }
}
