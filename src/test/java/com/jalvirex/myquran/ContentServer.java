/*
 * Makes sure a local HTTP server is serving the generated content tree before a test uses it.
 * start() first rebuilds target/content by running the generator script, but only when the content
 * is older than the script. It then launches python3's static server on loopback port 80 and
 * blocks until the port accepts connections. stop() ends that process and clears the shared static
 * handle so that a later start() launches a fresh one. Both methods are synchronized on the class,
 * so concurrent callers never start two servers.
 */
package com.jalvirex.myquran;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The project's stand-in for the content server http://dl.content-host.example/ (AppConfig) in
 * tests: makes target/content with stubs/content-server/make_content.py (when it is missing or older
 * than the script) and serves it with python3's static server on 127.0.0.1:80 until the test ends
 * (the test host stops it before the next test). src/test/hosts points the server's name at 127.0.0.1.
 */
public final class ContentServer {
    /**
     * File.lastModified() returns 0 for a path that does not exist, so a missing content folder
     * always counts as older than the script and gets generated.
     */
    private static final File CONTENT = new File("target/content");
    /**
     * Set only while a server process is live; null means start() must launch one and stop() has
     * nothing to do.
     */
    private static Process server;

    private ContentServer() {
    }

    public static synchronized void start() throws Exception {
        // Repeat calls while a server runs return at once, so every test can call start() from its
        // setup.
        if (server != null)
            return;
        // made again when the script is newer than the content it made
        if (CONTENT.lastModified() < new File("stubs/content-server/make_content.py").lastModified()
                && new ProcessBuilder("python3", "stubs/content-server/make_content.py",
                CONTENT.getPath()).inheritIO().start().waitFor() != 0)
            throw new IllegalStateException("make_content.py failed");
        // Server output and errors go to one log file, which the start-up timeout message points
        // to.
        server = new ProcessBuilder("python3", "-m", "http.server", "80", "--bind", "127.0.0.1",
                "--directory", CONTENT.getPath()).redirectErrorStream(true)
                .redirectOutput(new File("target/content-server.log")).start();
        // Destroys the process if the JVM exits without stop(), so port 80 is not left held by an
        // orphan.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Polls every 100 ms; if nothing accepts within 20 s, start() gives up with the log's
        // path.
        long end = System.currentTimeMillis() + 20000;
        while (!accepts()) {
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("content server did not start: see target/content-server.log");
            Thread.sleep(100);
        }
    }

    public static synchronized void stop() throws InterruptedException {
        if (server == null)
            return;
        // waitFor() after destroy() makes sure the process has exited and freed port 80 before a
        // following start() binds it again.
        server.destroy();
        server.waitFor();
        server = null;
    }

    private static boolean accepts() {
        try (Socket socket = new Socket()) {
            // Any connection failure, including the 500 ms timeout, just means the server is not
            // listening yet.
            socket.connect(new InetSocketAddress("127.0.0.1", 80), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
