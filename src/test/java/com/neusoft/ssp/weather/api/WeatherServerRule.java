package com.neusoft.ssp.weather.api;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.rules.ExternalResource;

/**
 * Runs the stand-in weather server (stubs/standin) in its own JVM on port 443 for a test class,
 * as the README starts it; the tests reach it by the name the code uses through stubs/hosts.
 */
public class WeatherServerRule extends ExternalResource {
    private Process server;

    @Override
    protected void before() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes",
                "standin.WeatherServer").redirectErrorStream(true).start();
        // The server prints one line once it listens (or its error and exits).
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        if (line == null || !line.startsWith("weather stand-in serving")) {
            server.destroy();
            throw new IllegalStateException("weather stand-in did not start: " + line);
        }
    }

    @Override
    protected void after() {
        server.destroy();
        try {
            server.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
