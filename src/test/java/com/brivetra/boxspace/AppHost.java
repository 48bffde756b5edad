package com.brivetra.boxspace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivetra.boxspace.app_utils.HttpPostClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The host's part under Robolectric: starts activities as Android would and plays the WebView. */
public final class AppHost {
    private static final Pattern REFRESH = Pattern.compile("url=([^\"'>]+)", Pattern.CASE_INSENSITIVE);

    private AppHost() {
    }

    /** Builds the manifest's LAUNCHER activity and follows what the app starts; returns the last screen. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return follow(start(main));
    }

    /** Builds the activity an intent names and brings it to the resumed state. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the app run, then builds each activity it starts, until none is started. */
    public static Activity follow(Activity current) throws Exception {
        for (int round = 0; round < 20; round++) {
            settle();
            playWebView(current);
            settle();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) {
                return current;
            }
            current = start(next);
        }
        return current;
    }

    /** Runs the main looper's due and delayed tasks while background work finishes. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fetches the page a WebView loaded (through the backend setting) and hands the URL it ends on to its client. */
    private static void playWebView(Activity activity) throws Exception {
        for (View v : views(activity.getWindow().getDecorView())) {
            if (!(v instanceof WebView)) {
                continue;
            }
            ShadowWebView web = shadowOf((WebView) v);
            String url = web.getLastLoadedUrl();
            if (url == null || !url.startsWith("http")) {
                continue;
            }
            String page;
            try (InputStream in = new URL(HttpPostClient.backendUrl(url)).openStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher m = REFRESH.matcher(page);
            if (m.find() && web.getWebViewClient() != null) {
                String end = m.group(1).replace("&amp;", "&");
                if (!web.getWebViewClient().shouldOverrideUrlLoading((WebView) v, end)) {
                    ((WebView) v).loadUrl(end);
                }
            }
        }
    }

    public static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }

    /** The button that shows this text. */
    public static android.widget.Button button(Activity screen, String text) {
        for (View v : views(screen.getWindow().getDecorView())) {
            if (v instanceof android.widget.Button && text.contentEquals(((TextView) v).getText())) {
                return (android.widget.Button) v;
            }
        }
        throw new AssertionError("no button " + text + " in " + visibleTexts(screen));
    }

    /** Taps the button that shows this text; returns what performClick returns. */
    public static boolean clickButton(Activity screen, String text) {
        return button(screen, text).performClick();
    }

    /** The texts a person sees on the screen. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View v : views(activity.getWindow().getDecorView())) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }
}
