/*
 * Gives each test class one server process and the device key store, and gives the tests shared
 * helpers for talking to that server and stepping the app. before installs the key store provider,
 * writes an edited copy of the server's data to a temp file, starts the server on the tests' own
 * JDK and blocks on its first output line as the ready signal; after destroys the process. until
 * and idle are how every helper waits: they sleep briefly, drain the main looper and poll a
 * condition, giving up quietly after 60 s.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belsavik.mobilebenefits.activity.LoginActivity;
import com.belsavik.mobilebenefits.activity.SplashActivity;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.stubserver.StandInServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/**
 * The tests' part of the host: the stand-in server and the device key store around each test
 * class, and the launcher started as Android starts it. The server runs in its own JVM, as the
 * start command runs it: inside the test's JVM, Robolectric's security provider breaks the JDK's
 * server-side TLS.
 */
public final class AppStart extends ExternalResource {
    /**
     * Applied to the whole text of data.json before the server starts; the no-argument constructor
     * passes identity, which leaves the text unchanged.
     */
    private final UnaryOperator<String> dataEdit;
    private Process server;

    public AppStart() {
        this(UnaryOperator.identity());
    }

    /** A server whose data is stubs/server/data.json as the edit changes its text. */
    public AppStart(UnaryOperator<String> dataEdit) {
        this.dataEdit = dataEdit;
    }

    @Override
    protected void before() throws Exception {
        // The provider must be registered before any Application or activity asks for a key, and a
        // class rule's before runs ahead of every test in the class.
        AndroidKeyStoreStandIn.install();
        Path root = StandInServer.findRoot();
        // Each run gets its own temp copy, so edits never touch the checked-in data; the copy is
        // removed when the JVM exits.
        Path data = Files.createTempFile("data", ".json");
        data.toFile().deleteOnExit();
        Files.writeString(data, dataEdit.apply(Files.readString(root.resolve("stubs/server/data.json"))));
        // The child runs on the same JDK as the tests, from the server's compiled classes, with
        // the project root and the data file as arguments. stderr is merged into stdout, so one
        // reader sees all output.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", root.resolve("stubs/server/target/classes").toString(),
                StandInServer.class.getName(), root.toString(), data.toString())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        // readLine blocks until the server prints its first line; null means the process ended
        // without printing anything.
        String line = out.readLine();
        if (line == null || !line.startsWith("stand-in server:")) {
            throw new IllegalStateException("the stand-in server did not start: " + line);
        }
        // The rest of the output is copied to stdout on a daemon thread. Reading it keeps the pipe
        // from filling and stalling the server, and the daemon flag lets the JVM exit while the
        // thread waits.
        Thread log = new Thread(() -> out.lines().forEach(System.out::println));
        log.setDaemon(true);
        log.start();
    }

    @Override
    protected void after() {
        server.destroy();
        try {
            // Waiting after destroy makes sure the process has ended before another test class
            // starts its own server.
            server.waitFor();
        } catch (InterruptedException e) {
            // The interrupt flag is restored rather than swallowed.
            Thread.currentThread().interrupt();
        }
    }

    /** Sends a request to the stand-in server (a URL of developer.json's) and returns its answer's body. */
    public static String ask(String method, String url, String bearer) throws java.io.IOException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        connection.setRequestMethod(method);
        if (bearer != null) {
            connection.setRequestProperty("Authorization", "Bearer " + bearer);
        }
        // Statuses of 400 and above are read from the error stream, so callers get the body either
        // way; a refusal comes back as text, which is how refused in AppAuthLoginTest reads it.
        try (java.io.InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts the launcher and returns the intent it goes on with. */
    public static Intent launch() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash may start its next activity only after background work, so this waits through
        // until instead of reading once.
        Intent next = awaitStarted(splash);
        assertNotNull("the launcher started no activity", next);
        return next;
    }

    /** Starts the app, then types the credentials on its login screen and taps log in. */
    public static LoginActivity logIn(String username, String password) throws InterruptedException {
        return logIn(Robolectric.buildActivity(LoginActivity.class, launch()).setup().visible().get(), username, password);
    }

    /** Types the credentials on the login screen and taps log in. */
    public static LoginActivity logIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // Returns at once without waiting; callers wait for whatever the login leads to.
        login.findViewById(R.id.login_loginbutton).performClick();
        return login;
    }

    /** The intent the activity starts next, once it does (see until); null if it starts none. */
    public static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] next = {null};
        // The assignment inside the condition keeps the first intent found, and Robolectric
        // removes that intent from the activity's record as it is read.
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper while background requests finish, until done holds (60 s at most). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the deadline, so a condition that already holds returns
        // at once without idling. On timeout the loop simply ends, leaving the failure to the
        // caller's assertion or null check.
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            idle();
        }
    }

    /** Lets background work run a moment, then runs what it posted to the main looper. */
    public static void idle() throws InterruptedException {
        // idle runs only tasks that are already queued, so the sleep gives work on other threads
        // time to post its callbacks first.
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
