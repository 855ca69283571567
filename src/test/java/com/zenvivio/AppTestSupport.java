package com.zenvivio;

import android.content.Intent;
import android.os.Looper;

import com.zenvivio.standin.NewsApiStandIn;
import com.zenvivio.ui.activity.HomeActivity;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the news API stand-in once and points the JVM's HTTP proxy at it, so the app's
 * http://news-api.example/... requests reach it; helpers to start screens and wait for replies.
 */
public final class AppTestSupport {

    private static final Path DATA = Paths.get("stubs/data");
    public static final NewsApiStandIn STAND_IN = startStandIn();

    private AppTestSupport() {
    }

    private static NewsApiStandIn startStandIn() {
        try {
            NewsApiStandIn standIn = new NewsApiStandIn(0, DATA);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
            return standIn;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Points the stand-in at a copy of stubs/data whose news.json is newsJson; reset() goes back.
     */
    public static void useNews(String newsJson) {
        try {
            Path dir = Files.createTempDirectory("news-data");
            for (String file : new String[]{"contacts.json", "aboutus.json"}) {
                Files.copy(DATA.resolve(file), dir.resolve(file));
            }
            Files.writeString(dir.resolve("news.json"), newsJson);
            STAND_IN.setDataDir(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void reset() {
        STAND_IN.setDataDir(DATA);
    }

    public static HomeActivity startHome(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    public static HomeActivity startHome() {
        return startHome(new Intent());
    }

    /**
     * Runs the main looper for about millis of real and looper time, letting replies arrive.
     */
    public static void runFor(long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            sleep();
        }
    }

    /**
     * Runs the main looper in 50 ms steps until the condition holds, for up to 10 s.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("timed out waiting for " + what);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
