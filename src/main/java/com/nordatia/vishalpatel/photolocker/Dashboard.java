/*
 * Main screen that lists the entries inside the Common.getPath folder and lets the user create,
 * rename and delete them. CheckPermission either fills the list at once or asks for storage
 * permissions, and onRequestPermissionsResult fills it once both are granted. SetEvent is the
 * single refresh step: it rebuilds folderList from disk and sets a new FolderAdapter. Every
 * create, rename and delete calls it afterwards, so list positions keep matching the folderList
 * indices the context menu uses. The screen also loads ads and offers share, feedback and
 * ChangePassword entries.
 */
package com.nordatia.vishalpatel.photolocker;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class Dashboard extends AppCompatActivity {

    FloatingActionButton fabshare;
    ListView lstcontainer;
    Context ctx = this;
    /**
     * Shared by reference with the current FolderAdapter. Context-menu positions index into this
     * list, and only SetEvent changes it.
     */
    ArrayList<Folder> folderList = new ArrayList<>();

    TextView txtmsg;

    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        allocatememory();
        CheckPermission();
        SetAds();
        SetButton();

        // Registering the list lets a long press on a row open dashboardctxmenu, which
        // onContextItemSelected handles.
        registerForContextMenu(lstcontainer);
    }

    private void SetAds() {
        mAdView = findViewById(R.id.dashad);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is requested now and shown later from onPause, if it has finished
        // loading by then.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.fullscid));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }


    private void SetButton() {

        fabshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The share text embeds a store link built from getPackageName, so it follows the
                // installed package id.
                String msg = "Hey check out this Photo locker app at Play Store: " + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n hide photos easily with this application";
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
    }

    /**
     * Clearing first means each call fully replaces the list. When getPath cannot create the root
     * it returns null, and that case is shown the same way as an empty root.
     */
    private void SetEvent() {

        folderList.clear();

        File folder = Common.getPath();
        File files[] = folder == null ? null : folder.listFiles();

        if (files == null || files.length == 0) {
            txtmsg.setVisibility(View.VISIBLE);
        } else {
            txtmsg.setVisibility(View.GONE);
            // Every entry returned by listFiles is listed, plain files included, with its array
            // index as the id. listFiles guarantees no order, so the order can differ between
            // refreshes.
            for (int i = 0; i < files.length; i++) {
                folderList.add(new Folder(i, files[i].getName()));
            }
        }

        // A new adapter is built on every refresh instead of notifying the old one.
        FolderAdapter adapter = new FolderAdapter(ctx, folderList);
        lstcontainer.setAdapter(adapter);

    }


    private void CheckPermission() {

        // Below Android 6.0 permissions are granted at install time, so the list is filled at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int read = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED) {
                SetEvent();
            } else {
                String permission[] = new String[2];

                permission[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                permission[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;

                // Request code 100 is matched in onRequestPermissionsResult, and the list stays
                // empty until that result arrives.
                requestPermissions(permission, 100);
            }
        } else {
            SetEvent();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // This runs on every pause, including when this screen opens ChangePassword, MoreApps or a
        // folder, so the interstitial appears whenever one is loaded.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both permissions must be granted in the reply. A partial grant, or a cancelled request
        // with an empty array, falls into the refusal branch.
        if (requestCode == 100 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(ctx, "permission granted", Toast.LENGTH_LONG).show();
            SetEvent();
        } else {
            Toast.makeText(ctx, "Permission not granted", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mymenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnuchangepass:
                startActivity(new Intent(ctx, ChangePassword.class));
                break;
            case R.id.mnumoreapp:
                startActivity(new Intent(ctx, MoreApps.class));
                break;
            case R.id.mnusendfeedback:
                SendMail();
                break;
            case R.id.mnucreatefolder:
                CreateFolder();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getMenuInflater().inflate(R.menu.dashboardctxmenu, menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The cast relies on the menu coming from the registered ListView, whose info carries the
        // position of the pressed row.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.mnurename:
                RenameFolder(info.position);
                break;
            case R.id.mnudelete:
                DeleteFolder(info.position);
                break;
        }

        return super.onContextItemSelected(item);
    }

    private void RenameFolder(final int position) {

        AlertDialog.Builder myBuilder = new AlertDialog.Builder(ctx);
        // The dialog view is inflated once per dialog, and the Ok handler reads the name field
        // from it when pressed.
        final View myView = LayoutInflater.from(ctx).inflate(R.layout.take_foldername, null);
        myBuilder.setTitle("Rename");
        myBuilder.setView(myView);
        myBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EditText txtfoldername = myView.findViewById(R.id.txtfoldername);
                String folderName = txtfoldername.getText().toString().trim();

                if (folderName.length() != 0) {
                    File mainfolder = Common.getPath();
                    // The position resolves against folderList as it stood at the last refresh.
                    // The new name is placed in the same root folder.
                    File oldfoldername = new File(mainfolder, folderList.get(position).getFolderName());
                    File newfoldername = new File(mainfolder, folderName);

                    // renameTo reports failure by returning false rather than by throwing, so its
                    // result is checked here. The list is refreshed in either case.
                    if (!oldfoldername.renameTo(newfoldername)) {
                        Toast.makeText(ctx, "error in renaming folder", Toast.LENGTH_SHORT).show();
                    }
                    SetEvent();
                } else {
                    Toast.makeText(ctx, "folder name not provided", Toast.LENGTH_SHORT).show();
                }
            }
        });
        myBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        myBuilder.create().show();
    }

    private void DeleteFolder(int position) {

        File folder = new File(Common.getPath() + File.separator + folderList.get(position).getFolderName());
        if (folder.exists()) {
            try {
                // Removes the folder and everything inside it recursively. On an IOException the
                // user is told with a toast.
                FileUtils.deleteDirectory(folder);
                SetEvent();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(ctx, "error in deleting folder", Toast.LENGTH_SHORT).show();
            }
        }
        // This final refresh also runs when the entry no longer exists on disk, which brings the
        // list back in step.
        SetEvent();
    }

    private void SendMail() {
        // The address goes in the mailto URI, which ACTION_SENDTO needs in order to target email
        // apps. It is also added as CC.
        String mailto = "mailto:" + "feedback@mail.example";
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_CC, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Your subject");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");

        try {
            // The chooser lets the user pick a mail app, and the catch shows a toast when no app
            // can handle the intent.
            startActivity(Intent.createChooser(emailIntent, "SampleDev : Send Email"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }
    }


    private void CreateFolder() {
        AlertDialog.Builder mybuilder = new AlertDialog.Builder(ctx);
        mybuilder.setTitle("Create folder");
        final View myView = LayoutInflater.from(ctx).inflate(R.layout.take_foldername, null);
        mybuilder.setView(myView);
        mybuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EditText foldername = myView.findViewById(R.id.txtfoldername);

                if (foldername.getText().toString().trim().length() != 0) {
                    // The name is joined with "/" under the root. mkdir creates only that last
                    // element, so it relies on getPath having already created the root.
                    File folder = new File(Common.getPath() + "/" + foldername.getText().toString().trim());

                    if (!folder.exists()) {
                        if (!folder.mkdir()) {
                            Toast.makeText(ctx, "error in creating folder", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ctx, "folder already exist", Toast.LENGTH_SHORT).show();
                    }
                    // Refreshing after both success and failure keeps the list matching the disk.
                    SetEvent();
                } else {
                    Toast.makeText(ctx, "folder name not provided", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mybuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        mybuilder.create().show();
    }


    private void allocatememory() {

        fabshare = findViewById(R.id.fabshare);
        lstcontainer = findViewById(R.id.lstcontainer);
        txtmsg = findViewById(R.id.txtmsg);
    }


}
