/*
 * Shows and manages the hidden photos in one folder under Common.getPath(), named by the
 * "foldername" extra. Every onResume rebuilds photoList from the folder's files and attaches a
 * fresh PhotoAdapter, so the grid follows what is on disk. New photos come from
 * AlbumSelectActivity: they are copied into the folder, and the user is asked whether to delete
 * the originals. A long press selects photos and reveals delete and unhide buttons, which act on
 * the isSelected entries, then hide themselves and reload the folder. Back leaves selection mode
 * before leaving the screen.
 */
package com.nordatia.vishalpatel.photolocker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

public class PhotoContainer extends AppCompatActivity {
    FloatingActionButton fabaddpics;
    TextView txtaddimage;
    GridView grdphoto;
    Context ctx=this;
    ArrayList<Photo> photoList=new ArrayList<>();
    /**
     * Starts as an empty no-argument adapter, so adapter is never null when onBackPressed reads
     * isLongClick, even before a folder with files has loaded.
     */
    PhotoAdapter adapter=new PhotoAdapter();
    String folderName;
    ProgressDialog progressDialog;
    Button btndeletephoto,btnunhidephoto;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_container);
        // SetActionbar assigns folderName, which SetContainer and the output-file helpers need, so
        // the activity must be started with a "foldername" extra.
        SetActionbar();
        allocatememory();
        SetAds();
        SetEvent();

    }
    private void SetAds()
    {
        mAdView=findViewById(R.id.pcad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.fullscid));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also picks up files copied in onActivityResult, which Android
        // calls before onResume; the new adapter starts outside selection mode, matching the
        // hidden buttons.
        SetContainer();
        btnunhidephoto.setVisibility(View.GONE);
        btndeletephoto.setVisibility(View.GONE);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shows the interstitial whenever the screen pauses, provided loading has finished.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void SetContainer()
    {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Column count matches PhotoAdapter's cell size (width/4 in portrait, width/7 in
        // landscape), so the cells fill each row.
        if(width<height) {
            grdphoto.setNumColumns(4);
        }else{
            grdphoto.setNumColumns(7);
        }
        File home = new File(Common.getPath()+File.separator+folderName);
        // listFiles returns null when the folder is missing or unreadable; both null and empty
        // show the "add image" text instead of the grid.
        File[] files=home.listFiles();
        photoList.clear();
        if(files!=null && files.length!=0) {
            grdphoto.setVisibility(View.VISIBLE);
            txtaddimage.setVisibility(View.GONE);
            for (int i = 0; i < files.length; i++) {
                // Every file in the folder becomes an unselected Photo, in whatever order
                // listFiles returns, which is not guaranteed to be sorted.
                Photo photo = new Photo(files[i].getAbsolutePath(), false);
                photoList.add(photo);
            }
             // A new adapter is built on each load, which also resets isLongClick to false.
             adapter = new PhotoAdapter(ctx, photoList, width,height);
            grdphoto.setAdapter(adapter);
        }
        else{
            txtaddimage.setVisibility(View.VISIBLE);
            grdphoto.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        // In selection mode Back clears the mode and reloads the folder, rebuilding every Photo as
        // unselected, instead of closing the screen.
        if(adapter.isLongClick)
        {
            btndeletephoto.setVisibility(View.GONE);
            btnunhidephoto.setVisibility(View.GONE);
            adapter.isLongClick=false;
            SetContainer();
        }
        else
            super.onBackPressed();
    }

    private void SetEvent()
    {
        fabaddpics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, AlbumSelectActivity.class);
                //set limit on number of images that can be selected
                i.putExtra("limit", 100);
                // Request code 2000 is what onActivityResult checks to recognise this pick.
                startActivityForResult(i, 2000);
            }
        });

        grdphoto.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the pressed photo, shows the two action buttons and consumes the event by
                // returning true.
                photoList.get(position).isSelected=true;
                btndeletephoto.setVisibility(View.VISIBLE);
                btnunhidephoto.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        btndeletephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs synchronously on the UI thread between showing and dismissing the
                // dialog.
                progressDialog=ProgressDialog.show(ctx,null,"Deleting...");
                ArrayList<Photo> list=getSelectedPhoto();
                for(int i=0;i<list.size();i++)
                {
                    File f=new File(list.get(i).getPhotoPath());
                    // Files already gone are skipped, and the boolean result of delete is not
                    // checked.
                    if(f.exists())
                        f.delete();
                }
                btndeletephoto.setVisibility(View.GONE);
                btnunhidephoto.setVisibility(View.GONE);
                SetContainer();
                progressDialog.dismiss();
            }
        });
        btnunhidephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog=ProgressDialog.show(ctx,null,"Moving...");
                ArrayList<Photo> list=getSelectedPhoto();
                try {
                    // Each selected file is copied to the public Photolocker folder and then
                    // deleted here; an IOException stops the loop, so earlier photos are moved and
                    // the rest stay hidden.
                    for(int i=0;i<list.size();i++)
                    {
                        Photo p=list.get(i);
                        File f=new File(p.getPhotoPath());
                        FileChannel src=new FileInputStream(p.getPhotoPath()).getChannel();
                        // The copy keeps the original file name, so FileOutputStream overwrites
                        // any file of that name already in Photolocker.
                        FileChannel dest=new FileOutputStream(getOutputMediaFileUnhide(FilenameUtils.getName(p.getPhotoPath()))).getChannel();
                        src.transferTo(0,src.size(),dest);
                        f.delete();
                        src.close();
                        dest.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(ctx,"error in moving photos",Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
                btndeletephoto.setVisibility(View.GONE);
                btnunhidephoto.setVisibility(View.GONE);
                // Reloading rebuilds the list from disk, so moved photos disappear and the grid
                // leaves selection mode.
                SetContainer();
            }
        });
    }

    /**
     * Collects the isSelected entries of photoList in grid order; the result is empty when nothing
     * is selected.
     */
    private ArrayList<Photo> getSelectedPhoto()
    {
        ArrayList<Photo> list=new ArrayList<>();
        for(int i=0;i<photoList.size();i++)
        {
            if(photoList.get(i).isSelected)
            {
                list.add(photoList.get(i));
            }
        }
        return list;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick that returns data is handled; the "images" extra holds Image
        // objects with a name and a source path.
        if (requestCode == 2000 && resultCode == RESULT_OK  && data != null) {
            final ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            progressDialog=ProgressDialog.show(ctx,null,"Loading images...");
            try {
                for(int i=0;i<images.size();i++) {
                    // Each picked image is copied into the folder under its own name, overwriting
                    // an existing file with the same name.
                    FileChannel outChannel = new FileOutputStream(getOutputMediaFile(images.get(i).name)).getChannel();
                    FileChannel inputChannel=new FileInputStream(new File(images.get(i).path)).getChannel();
                    inputChannel.transferTo(0, inputChannel.size(), outChannel);
                    inputChannel.close();
                    outChannel.close();
                }
                progressDialog.dismiss();
                // The delete prompt appears only if every copy succeeded; after a failure the
                // originals are left untouched.
                AskDelete(images);
            } catch (IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(ctx,"error in adding images",Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void AskDelete(final ArrayList<Image> images)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
        builder.setMessage("Delete from gallery?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the picked originals by path; their copies already exist in the hidden
                // folder.
                for(int i=0;i<images.size();i++)
                {
                    File fdelete = new File(images.get(i).path);
                    if (fdelete.exists()) {
                        fdelete.delete();
                    }
                }
                Toast.makeText(ctx,"Deleted successfully from gallery",Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();
    }
    private Bitmap getBitmap(Uri uri)
    {
        Bitmap bitmap = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri),null,o);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
     return bitmap;
    }
    /**
     * Builds the destination path inside the current folder, creating the folder first; returns
     * null if mkdirs fails.
     */
    private File getOutputMediaFile(String fileName)
    {

        File mediaStorageDir = new File(Common.getPath()+"/"+folderName);
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }
    private File getOutputMediaFileUnhide(String fileName)
    {

        // The unhide target is a Photolocker folder at the root of external storage, created when
        // missing.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+File.separator+"Photolocker");
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }
    private void allocatememory()
    {
        fabaddpics=findViewById(R.id.fabaddpics);
        btndeletephoto=findViewById(R.id.btndeletephoto);
        btnunhidephoto=findViewById(R.id.btnunhidephoto);
        txtaddimage=findViewById(R.id.txtaddimage);
        grdphoto=findViewById(R.id.grdphoto);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow (android.R.id.home) finishes this activity and returns to the previous
        // screen.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void SetActionbar()
    {
        folderName=getIntent().getExtras().getString("foldername");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(folderName);
    }

}
