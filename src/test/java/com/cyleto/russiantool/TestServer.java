package com.cyleto.russiantool;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

/**
 * Starts the server replacement of stubs/server once per test JVM, in its own process on a free
 * port, and points the app at it through the russiantool.server and russiantool.media properties.
 */
public final class TestServer {
    private TestServer() {
    }

    public static synchronized String start() throws Exception {
        String url = System.getProperty("russiantool.server");
        if (url != null) {
            return url;
        }
        File store = Files.createTempDirectory("dictserver").toFile();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "stubs.server.DictionaryServer", "0", store.getPath())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("http")) {
        }
        if (line == null) {
            throw new IllegalStateException("the server did not start");
        }
        url = line.split("\\s+")[0];
        System.setProperty("russiantool.media", url.substring(0, url.indexOf('/', "http://".length())));
        System.setProperty("russiantool.server", url);
        return url;
    }
}
