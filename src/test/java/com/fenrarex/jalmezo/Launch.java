/*
 * Drives the app by hand from the command line instead of asserting anything. One Host is created,
 * its looper runs a second, and HSApplication's start-up records are printed. Each event from the
 * events property then goes through deliver, the looper runs three seconds, each window is saved
 * as a PNG, and the visible text is printed. The single Host is shared by every event, so each
 * event acts on the screens and data left by the ones before it.
 */
package com.fenrarex.jalmezo;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.tormerio.app.framework.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app as the phone would, not part of the test suite: mvn test -Dtest=Launch
 * -Devents="event;event...". Robolectric boots the Application from the manifest; each event is
 * delivered in order, the main looper runs three seconds, and the text of every window then on
 * screen is printed and each window is written to target/launch-N-M.png.
 * Events: open=<activity class>[,key=value...] (numbers become int extras), locked=<true|false>,
 * call=<ringing|offhook|idle>:<number>, sms=<number>:<text>, contact=<name>:<number>,
 * notify=<package>:<title>:<text>.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Host host = new Host();
        // The looper runs a second before HSApplication's start-up records are read and printed.
        host.run(Duration.ofSeconds(1));
        System.out.println("installation uuid: " + HSApplication.getInstallationUuid());
        System.out.println("launch: " + HSApplication.getLaunchInfo());
        System.out.println("app version first seen at: " + HSApplication.getAppVersionInfo());
        System.out.println("os version first seen at: " + HSApplication.getOsVersionInfo());
        System.out.println("process: " + HSApplication.getProcessName() + ", main " + HSApplication.isMainProcess());
        String events = System.getProperty("events", "");
        int n = 0;
        for (String event : events.split(";")) {
            // Blank pieces are skipped. An unset property gives "", which splits to [""], so only
            // the start-up lines print; a trailing ";" adds nothing. Because n counts only
            // delivered events, file numbers start at 1 with no gaps.
            if (event.trim().isEmpty()) {
                continue;
            }
            n++;
            deliver(host, event.trim());
            host.run(Duration.ofSeconds(3));
            System.out.println("== after " + event);
            int m = 0;
            for (View window : host.windows()) {
                // m restarts for every event, so the second window after the third event is
                // written to target/launch-3-2.png.
                File png = new File("target/launch-" + n + "-" + (++m) + ".png");
                Host.writePng(window, png);
                System.out.println("window " + png + ": " + window.getClass().getSimpleName());
            }
            for (String text : host.visibleText()) {
                System.out.println("  " + text);
            }
        }
    }

    /**
     * Splits at the first '=' into kind and value. An event with no '=' makes substring(0, -1)
     * throw. An unknown kind throws IllegalArgumentException, which ends the whole run.
     */
    private void deliver(Host host, String event) {
        String kind = event.substring(0, event.indexOf('='));
        String value = event.substring(event.indexOf('=') + 1);
        switch (kind) {
            case "open":
                String[] parts = value.split(",");
                Intent intent = new Intent().setComponent(new ComponentName(host.app(), parts[0]));
                for (int i = 1; i < parts.length; i++) {
                    String key = parts[i].substring(0, parts[i].indexOf('='));
                    String extra = parts[i].substring(parts[i].indexOf('=') + 1);
                    // Whole numbers, negatives included, become int extras and anything else a
                    // String: "open=X,tab=2,name=a" puts 2 and "a". A number beyond int range
                    // still matches and makes parseInt throw.
                    if (extra.matches("-?\\d+")) {
                        intent.putExtra(key, Integer.parseInt(extra));
                    } else {
                        intent.putExtra(key, extra);
                    }
                }
                host.open(intent);
                break;
            case "locked":
                host.setLocked(Boolean.parseBoolean(value));
                break;
            case "call":
                // Splits at the first colon and uppercases the state, so "ringing:555" passes
                // "RINGING" and "555".
                host.callState(value.substring(0, value.indexOf(':')).toUpperCase(), value.substring(value.indexOf(':') + 1));
                break;
            case "sms":
                host.receiveSms(value.substring(0, value.indexOf(':')), value.substring(value.indexOf(':') + 1));
                break;
            case "contact":
                host.addContact(value.substring(0, value.indexOf(':')), value.substring(value.indexOf(':') + 1));
                break;
            case "notify":
                // The limit of 3 keeps any further colons inside the text. Fewer than three fields
                // makes notice[2] throw.
                String[] notice = value.split(":", 3);
                host.postNotification(notice[0], notice[1], notice[2]);
                break;
            default:
                throw new IllegalArgumentException("unknown event " + event);
        }
    }
}
