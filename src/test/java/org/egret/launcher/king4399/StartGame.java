package org.egret.launcher.king4399;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (mvn -B test -Dtest=StartGame, not run by the tests): MainActivity under Robolectric
 * against the config-server stand-in, then the game script's calls of -Dgame.calls=FILE, one a
 * line: the interface's name, a tab, the message.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Launch launch = new Launch();
        System.out.println("engine started on: " + launch.engine.gameUrl);
        String calls = System.getProperty("game.calls");
        // Without game.calls the run ends once the engine has started.
        if (calls == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            // Limit 2 keeps any further tabs inside the message; a line without a tab is skipped.
            String[] call = line.split("\t", 2);
            if (call.length == 2) {
                System.out.println("game calls " + call[0] + ": " + call[1]);
                for (String sent : launch.call(call[0], call[1])) {
                    System.out.println("game received " + sent);
                }
            }
        }
    }
}
