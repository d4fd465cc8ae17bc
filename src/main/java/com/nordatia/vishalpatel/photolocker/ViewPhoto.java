/*
 * Full-screen pager over the photos PhotoAdapter passes in. onCreate reads the "photoList" list
 * and the tapped "position" from the Intent, builds a SectionsPagerAdapter and jumps to that page.
 * The adapter makes one PlaceholderFragment per photo and hands it the file path through its
 * arguments. Each fragment loads its image with Glide when its view is created.
 */
package com.nordatia.vishalpatel.photolocker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ViewPhoto extends Activity {
    private ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    public ArrayList<Photo> photoList=new ArrayList<>();
    int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_photo);
        photoList=getIntent().getParcelableArrayListExtra("photoList");
        position=getIntent().getExtras().getInt("position");
        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Passing true animates the move; the index equals the grid position because the same list
        // arrives in the same order.
        mViewPager.setCurrentItem(position,true);

    }
    public ArrayList<Photo> getPhotoList(){
        return photoList;
    }
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // The section number passed on is 1-based (position + 1), while the photo is looked up
            // at the 0-based position.
            return PlaceholderFragment.newInstance(position + 1,photoList.get(position).getPhotoPath());
        }

        @Override
        public int getCount() {

            return photoList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "photo";
        }
    }
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        public PlaceholderFragment() {
        }
        /**
         * Values go through setArguments rather than fields, so they survive when Android
         * recreates the fragment with its empty constructor.
         */
        public static PlaceholderFragment newInstance(int sectionNumber,String path) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putString("path",path);
            fragment.setArguments(args);
            return fragment;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_view_photo, container, false);
            ImageView img=rootView.findViewById(R.id.imgviewphoto);
            String path=getArguments().getString("path");
            // Unlike the grid cells, this load has no centerCrop, so the ImageView's own scale
            // type decides how the photo fits.
            Glide.with(getActivity())
                    .load(path)
                    .placeholder(R.drawable.image_placeholder)
                    .into(img);
            return rootView;
        }
    }

}
