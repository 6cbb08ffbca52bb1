package com.neusoft.ssp.chery.assistant;

import android.app.Application;
import android.content.Intent;

import com.neusoft.ssp.weather.api.WeatherServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.AppStoreServer;
import standin.CollectorServer;

/**
 * The start command (README "Start"): runs a program's start under Robolectric with the stand-in
 * app store (port 8100), weather server (port 443) and collector running, follows it to the screen a user sees, prints that
 * screen's view tree and writes it to target/start.txt and as a picture to target/start.png.
 * Surefire's default run skips it (its name matches no test pattern):
 *
 * <pre>
 * mvn -q test -Dtest=AppStart [-Dstart=ACTIVITY_CLASS] [-Daction=INTENT_ACTION] [-Dtap=NAME,NAME...]
 * </pre>
 *
 * start: the activity to start (default: the launcher activity of the manifest); action: the
 * intent's action; tap: views to tap in turn once the screen has settled, each named by its id
 * name or its text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-hdpi")
public class AppStart {

    @Rule
    public final WeatherServerRule weather = new WeatherServerRule();

    @Test
    public void start() throws Exception {
        AppStoreServer store = AppStoreServer.start(8100);
        CollectorServer collector = new CollectorServer();
        System.setProperty("collector.port",
                String.valueOf(collector.start(Integer.getInteger("collector.port", 0))));
        try {
            Application app = RuntimeEnvironment.getApplication();
            String start = System.getProperty("start", "");
            String action = System.getProperty("action", "");
            Intent intent = start.isEmpty()
                    ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                    : new Intent().setClassName(app, start);
            if (!action.isEmpty()) {
                intent.setAction(action);
            }
            Screen screen = new Screen().start(intent);
            screen.settle(2000, 60000);
            for (String name : System.getProperty("tap", "").split(",")) {
                if (!name.trim().isEmpty()) {
                    screen.tap(name.trim()).settle(2000, 60000);
                }
            }
            String text = String.join("\n", screen.log()) + "\n" + screen.tree()
                    + (screen.toasts().isEmpty() ? "" : "toasts " + screen.toasts() + "\n");
            System.out.println("---- screen ----\n" + text + "----------------");
            Files.write(new File("target/start.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
            screen.png(new File("target/start.png"));
        } finally {
            store.stop();
            collector.stop();
        }
    }
}
