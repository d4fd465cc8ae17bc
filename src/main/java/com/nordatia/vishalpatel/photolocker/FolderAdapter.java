/*
 * Adapts Dashboard's folderList for a ListView, one row per entry showing its name. getView reuses
 * recycled rows through a MyWidget holder kept in the row's tag. On every call it rebinds the
 * name, a tap handler that opens PhotoContainer with the folder name, and a long-click callback
 * for the current position. A long press stores that row's Folder in the folder field, which
 * getFolderName reads.
 */
package com.nordatia.vishalpatel.photolocker;

import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {
    Context ctx;
    /**
     * Held by reference, not copied. Dashboard rebuilds this list and sets a new adapter on each
     * refresh.
     */
    ArrayList<Folder> folderList;

    /**
     * Null until some row is long-pressed, and getFolderName depends on it being set.
     */
    Folder folder;
    MyWidget myWidget;

    public FolderAdapter(Context ctx, ArrayList<Folder> folderList) {
        this.ctx = ctx;
        this.folderList = folderList;
    }

    @Override
    public int getCount() {
        return folderList.size();
    }

    @Override
    public Object getItem(int i) {
        return folderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids do not stay stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            myWidget = new MyWidget();
            view = LayoutInflater.from(ctx).inflate(R.layout.folder_row, null);
            myWidget.txtfoldername2 = view.findViewById(R.id.txtfoldername2);
            myWidget.lnfolder = view.findViewById(R.id.lnfolder);
            view.setTag(myWidget);
            view.setOnLongClickListener(myWidget);
            view.setOnCreateContextMenuListener(myWidget);
        } else {
            myWidget = (MyWidget) view.getTag();
        }
        myWidget.txtfoldername2.setText(folderList.get(position).getFolderName());
        // Listeners are reattached on every call because a recycled row may now show a different
        // position.
        myWidget.lnfolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, PhotoContainer.class);
                intent.putExtra("foldername", folderList.get(position).getFolderName());
                ctx.startActivity(intent);
            }
        });

        myWidget.setLongClickListner(new MyLongClickListner() {
            @Override
            public void onItemLongClick() {
                folder = (Folder) getItem(position);
            }
        });


        return view;
    }

    public String getFolderName() {
        return folder.getFolderName();
    }

    class MyWidget implements View.OnLongClickListener, View.OnCreateContextMenuListener {
        TextView txtfoldername2;
        LinearLayout lnfolder;

        MyLongClickListner longClickListner;

        @Override
        public boolean onLongClick(View view) {
            longClickListner.onItemLongClick();
            // Returning false leaves the long press unconsumed, so the row can still go on to show
            // a context menu.
            return false;
        }

        public void setLongClickListner(MyLongClickListner longClickListner) {
            this.longClickListner = longClickListner;
        }

        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {


        }
    }
}
