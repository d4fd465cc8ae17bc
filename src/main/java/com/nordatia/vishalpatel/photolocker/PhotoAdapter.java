/*
 * Supplies the square thumbnail cells for the photo grid. Each cell is inflated from photo_row,
 * and its views are cached in a MyWidget tag so recycled cells skip findViewById. The isLongClick
 * flag switches what a tap does. Before any long press a tap opens ViewPhoto at that position;
 * afterwards it toggles the photo's isSelected flag and redraws the grid. Selected cells get a
 * half-transparent overlay and a check foreground. PhotoContainer reads isLongClick and resets it.
 */
package com.nordatia.vishalpatel.photolocker;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {

    Context ctx;
    ArrayList<Photo>  photoList=new ArrayList<>();
    /**
     * Side length of each cell in pixels; 100 applies only to the no-argument constructor,
     * otherwise the value comes from the screen width.
     */
    int size=100;
    boolean isLongClick;
    public PhotoAdapter()
    {
        isLongClick=false;
    }

    public PhotoAdapter(Context ctx, ArrayList<Photo> photoList,int width, int height) {
        this.ctx = ctx;
        this.photoList = photoList;
        // Matches the 4 or 7 columns PhotoContainer sets: a portrait width of 1080 gives 270-pixel
        // cells, and a landscape width of 1920 gives 1920/7 = 274.
        if(width<height)
        size=width/4;
        else
        size=width/7;
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        if(v==null)
        {
            myWidget=new MyWidget();
            v= LayoutInflater.from(ctx).inflate(R.layout.photo_row,null);
            myWidget.imgphoto=v.findViewById(R.id.imgphoto);
            myWidget.view=v.findViewById(R.id.view_alpha);
            v.setTag(myWidget);
        }
        else
        {
            myWidget=(MyWidget)v.getTag();
        }
        myWidget.imgphoto.setFocusable(true);
        myWidget.imgphoto.setEnabled(true);
        // Image and overlay are both forced to size by size on every bind, so each cell is square
        // whatever photo_row declares.
        myWidget.imgphoto.getLayoutParams().height=size;
        myWidget.imgphoto.getLayoutParams().width=size;
        myWidget.view.getLayoutParams().height=size;
        myWidget.view.getLayoutParams().width=size;
        // Both branches set alpha and foreground, because a recycled cell may still carry the
        // previous photo's overlay and check mark.
        if(photoList.get(position).isSelected)
        {
            myWidget.view.setAlpha(.5f);
            ((FrameLayout) v).setForeground(ctx.getResources().getDrawable(R.drawable.ic_done_white));
        }else
        {myWidget.view.setAlpha(0);
            ((FrameLayout) v).setForeground(null);}
        Glide.with(ctx)
                .load(photoList.get(position).getPhotoPath())
                .placeholder(R.drawable.image_placeholder)
                .centerCrop()
                .into(myWidget.imgphoto);

        myWidget.imgphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isLongClick) {
                    Intent i = new Intent(ctx, ViewPhoto.class);
                    // The whole list goes into the Intent so ViewPhoto can page through every
                    // photo, starting from the tapped index.
                    i.putExtra("photoList", photoList);
                    i.putExtra("position",position);
                    ctx.startActivity(i);
                }
                else{

                    // In selection mode a tap flips this photo's flag, and notifyDataSetChanged
                    // rebinds the cells to show the new overlay.
                    if(photoList.get(position).isSelected)
                        photoList.get(position).isSelected=false;
                    else
                    photoList.get(position).isSelected=true;
                    notifyDataSetChanged();
                }
            }
        });
        myWidget.imgphoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so Android still delivers a
                // click when the finger lifts; that click now sees isLongClick set and selects
                // this photo.
                isLongClick=true;
                return false;
            }
        });
        return v;
    }
    /**
     * Holder for the cell currently being bound; it is reassigned at the start of every getView
     * call.
     */
    MyWidget myWidget;
    class MyWidget
    {
        ImageView imgphoto;
        View view;
    }
}
