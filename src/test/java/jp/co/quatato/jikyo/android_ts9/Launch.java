package jp.co.quatato.jikyo.android_ts9;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stub.school.SchoolServer;

/**
 * The start: launches the app under Robolectric as a phone would, with the school-server stand-in
 * running, then plays the user's steps given in -Dsteps (separated by ";"), printing each screen
 * and saving its PNG under target/screens. Not part of the test suite; README says how to run it.
 *
 * Steps: click ID | text TEXT | type ID VALUE | back | dialog positive|negative|neutral |
 * push AUTHCD MSGID BODY | gcm AUTHCD MSGID BODY | tap (the newest notification) | token (FCM gives a
 * new token) | update |
 * stop (the school server) | offline
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private Host host;
    private int shot;

    @Test
    public void start() throws Exception {
        SchoolServer server = SchoolServer.start();
        try {
            host = new Host(true);
            host.launch();
            show("launch");
            for (String step : System.getProperty("steps", "").split(";")) {
                if (!step.isBlank()) {
                    if (step.trim().equals("stop")) {
                        server.stop();
                    }
                    play(step.trim().split(" ", 2));
                    show(step.trim());
                }
            }
        } finally {
            server.stop();
        }
    }

    private void play(String[] step) throws ReflectiveOperationException {
        String arg = step.length > 1 ? step[1] : "";
        switch (step[0]) {
            case "click": host.click(host.app.getResources().getIdentifier(arg, "id", host.app.getPackageName())); break;
            case "text": host.clickText(arg); break;
            case "type":
                String[] field = arg.split(" ", 2);
                host.type(host.app.getResources().getIdentifier(field[0], "id", host.app.getPackageName()), field.length > 1 ? field[1] : "");
                break;
            case "back": host.back(); break;
            case "dialog":
                host.dialogButton(arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                        : arg.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE);
                break;
            case "push":
            case "gcm":
                String[] message = arg.split(" ", 3);
                if (step[0].equals("push")) {
                    host.push(message[0], message[1], message[2]);
                } else {
                    host.gcm(message[0], message[1], message[2]);
                }
                break;
            case "tap": host.tapNotification(); break;
            case "token": host.newToken(); break;
            case "update": host.update(true); break;
            case "offline":
                shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
                break;
            case "stop":
                break;
            default: throw new IllegalArgumentException("unknown step: " + step[0]);
        }
    }

    private void show(String step) throws Exception {
        File screenshot = host.current() == null ? null : host.screenshot(String.format("%02d", shot++));
        System.out.println("\n> " + step);
        System.out.println(host.screen());
        for (Intent intent : host.external) {
            System.out.println("  [other app] " + intent.getAction() + " " + intent.getData());
        }
        host.external.clear();
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("  [notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (screenshot != null) {
            System.out.println("  screenshot: " + screenshot);
        }
    }
}
