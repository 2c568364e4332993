/*
 * Robolectric test that gives the app a single signing certificate of four known bytes and calls
 * FaceBookSHA.getSHA. It then polls the log file on external storage until three lines are there.
 * The lines must include the certificate's digest and a finish line, in any order.
 */
package com.norroto.apps.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** FaceBookSHA as the launcher calls it at start. */
@RunWith(RobolectricTestRunner.class)
public class FaceBookSHATest {

    @Test
    public void itLogsTheDigestOfEachSigningCertificateAndThenFinish() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] certificate = {1, 2, 3, 4};
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        info.signatures = new Signature[] {new Signature(certificate)};
        // Installing the edited PackageInfo makes getPackageInfo report this signature instead of
        // the default one.
        shadowOf(activity.getPackageManager()).installPackage(info);

        FaceBookSHA.getSHA(activity);

        File log = new File(Environment.getExternalStorageDirectory(), "sha/Log.txt");
        // Computed the way the log is expected to hold it; Base64.DEFAULT ends with a newline,
        // hence the trim in the comparison.
        String digest = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(certificate), Base64.DEFAULT);
        List<String> lines = null;
        // Polls every 100 ms for up to 5 seconds.
        for (int i = 0; i < 50; i++) {
            lines = log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : List.of();
            if (lines.size() >= 3) break;
            Thread.sleep(100);
        }
        // Each line is written on its own thread, so they may come in either order.
        String all = String.join("\n", lines);
        assertTrue(all, all.contains(" : " + digest.trim()));
        assertTrue(all, all.contains(" : finish"));
        assertEquals(3, lines.size());
    }
}
