/*
 * Shares the security-question list and getPath, which returns the root folder under external
 * storage, creating it first, or returns null when it cannot be created.
 */
package com.nordatia.vishalpatel.photolocker;

import android.os.Environment;

import java.io.File;

public class Common {

    public static String quetion[] = {"select security question", "Name of your best friend?", "Your favorite car?",
            "Who is your ideal person?"};

    public static File getPath() {

        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.sampleuser.wallet/.Wallet");

        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                return null;
            }
        }
        return folder;
    }

}
