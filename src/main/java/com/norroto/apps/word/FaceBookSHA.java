/*
 * Computes a SHA-1 digest of each signing certificate of the running app, Base64-encodes it and
 * appends it with a timestamp to sha/Log.txt on external storage, followed by a finish line or an
 * error line. Each append runs on its own thread.
 */
package com.norroto.apps.word;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FaceBookSHA {

    private static String getFileFolder() {
        String FilePath = Environment.getExternalStorageDirectory().toString();
        File f = new File(FilePath);
        // If the external storage root is missing, an empty prefix is returned and the log path
        // becomes just Log.txt; otherwise the sha folder is created if needed and returned with a
        // trailing slash.
        if (!f.exists()) {
            return "";
        }

        File logfolder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "sha");
        logfolder.mkdir();
        f = new File(f.getPath() + "/sha/");

        return f.getPath() + "/";
    }

    private static void LogToFile(String str) {
        // The timestamp holds day.month and the time to the second, with no year.
        String OutTxt = new SimpleDateFormat("dd.MM HH:mm:ss").format(new Date()) + " : " + str + "\n";


        // Each call starts a new thread, so appends from one getSHA run can reach the file in any
        // order; I/O errors are only printed.
        new Thread(){
            public void run() {
                try {
                    File f = new File(getFileFolder() + "Log.txt");
                    if (!f.exists()) {
                        f.createNewFile();
                    }

                    FileWriter out = new FileWriter(f, true);
                    out.append(OutTxt);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    public static void getSHA(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // "SHA" selects SHA-1 in the standard Java providers, and Base64.DEFAULT adds a
                // line break after the encoded text.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogToFile(Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
            LogToFile("finish");

        } catch (PackageManager.NameNotFoundException e) {
            LogToFile("namenotfound " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            LogToFile("nosuch " + e.getMessage());
        }
    }
}
