/*
 * Manages one external node process through static state shared by every test in the JVM. start
 * launches the process, or restarts it, and reads its first output line to learn the port. A
 * daemon thread then parses each further line into seen. stop kills the process so that calls to
 * it fail; sent filters seen by path; waitFor runs the main looper until a condition holds.
 */
package fenletix.app.jeetaxi_driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: runs stubs/server.js, the stand-in for the cab service's server, afresh from its
 * seed for each test (on the port its first start took), and points ServiceData at it through
 * cabservice.link before the app first reads ServiceData. It keeps the requests the stand-in saw.
 */
final class StandIn {
    private static Process server;
    /**
     * Starting at 0 lets the first start get a port; later starts pass the port read back, so the
     * cabservice.link value never changes.
     */
    private static String port = "0";
    private static List<JSONObject> seen;

    static void start() throws Exception {
        if (server == null) {
            // The hook is added only on the first start, and at exit it destroys whichever process
            // server then holds.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
        } else {
            // Each later start ends the previous run first, so every test begins from the seed
            // again.
            stop();
        }
        server = new ProcessBuilder("node", "stubs/server.js", port).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        // The first line must announce the port; any other text, or the end of output, means the
        // process failed to start.
        if (first == null || !first.startsWith("listening on ")) {
            throw new IllegalStateException("the stand-in did not start: " + first);
        }
        port = first.substring("listening on ".length());
        System.setProperty("cabservice.link", "http://127.0.0.1:" + port + "/webservices/");
        // Each start makes a fresh list, so sent only reports the current run; the reader keeps
        // its own reference, so a late line from an old run lands in the old list.
        List<JSONObject> lines = new CopyOnWriteArrayList<>();
        seen = lines;
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    // Each line is expected to be one JSON object with path and body, as sent
                    // reads it; a line that is not JSON, or a closed stream, ends the reader.
                    lines.add(new JSONObject(line));
                }
            } catch (Exception ended) {
                // the server was stopped
            }
        });
        // As a daemon thread, a reader blocked in readLine never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    /** Stops the stand-in, as a server that can't be reached. */
    static void stop() throws Exception {
        server.destroy();
        // Waiting for the exit makes sure the port is closed before the test goes on.
        server.waitFor();
    }

    /** The bodies of the requests the stand-in answered on this path, oldest first. */
    static List<JSONObject> sent(String path) throws Exception {
        List<JSONObject> bodies = new ArrayList<>();
        // seen is a copy-on-write list, so iterating while the reader appends is allowed and walks
        // a snapshot.
        for (JSONObject line : seen) {
            if (line.getString("path").equals(path)) {
                bodies.add(line.getJSONObject("body"));
            }
        }
        return bodies;
    }

    /** Stores the driver's id as a sign-in does. */
    static void signedIn(String id) {
        RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0).edit()
                .putString("User_id", id).putBoolean("login", true).commit();
    }

    /** Runs the main looper until the app's background calls have shown what is awaited. */
    static void waitFor(Callable<Boolean> shown) throws Exception {
        // The wait is capped at ten seconds; each pass runs the main-thread work that background
        // calls have posted, then sleeps 10 ms so more can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!shown.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the screen");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
