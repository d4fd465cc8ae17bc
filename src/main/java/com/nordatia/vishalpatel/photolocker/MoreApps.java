/*
 * Sends a view request for the developer's store page to whatever app handles the link, then
 * closes itself in the same onCreate, so this activity never shows a screen of its own.
 */
package com.nordatia.vishalpatel.photolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class MoreApps extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SampleDev"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app able to handle the link, a short toast explains why nothing opened.
            Toast.makeText(this, "There is no app to open the store.", Toast.LENGTH_SHORT).show();
        }
        // finish() runs on both paths, so the user always returns to the screen that started this
        // one.
        finish();
    }
}
