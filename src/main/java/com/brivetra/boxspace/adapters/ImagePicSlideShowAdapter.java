/*
 * Supplies ViewPager pages for picture entries. Each page is a new ScaleImageView stretched with
 * FIT_XY, which SDPicLoader fills from the entry's file under SDCARD_PATH/SecretBox/.temp/Images.
 * The page view itself is the key object returned to the pager; isViewFromObject compares it by
 * identity and destroyItem removes it.
 */
package com.brivetra.boxspace.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brivetra.boxspace.R;
import com.brivetra.boxspace.app_utils.SDPicLoader;
import com.brivetra.boxspace.app_utils.ScaleImageView;
import com.brivetra.boxspace.applications_objects.AppGlobFile;
import com.brivetra.boxspace.applications_objects.SecretFile;

import java.util.ArrayList;

public class ImagePicSlideShowAdapter extends PagerAdapter {

    private ArrayList<SecretFile> mSecretImageList;
    private SDPicLoader imageLoader;

    private Context mContext;
    private static final String TAG = "ImagePicSlideShowAdapter";

    public ImagePicSlideShowAdapter(Context context, ArrayList<SecretFile> secretList) {
        this.mContext = context;
        this.mSecretImageList = secretList;
        imageLoader = new SDPicLoader(mContext,
                R.drawable.default_image);
    }

    @Override
    public int getCount() {
        // A size call that throws, as with a null list, yields 0 pages.
        try {
            return mSecretImageList.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the whole match.
        return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ScaleImageView imageView = new ScaleImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        final String imagePath = AppGlobFile.SDCARD_PATH + "/SecretBox/Images/" + mSecretImageList.get(position).getNewFilename();
        final String privateImageFilePath = AppGlobFile.SDCARD_PATH + "/SecretBox/.temp/Images/" + mSecretImageList.get(position).getNewFilename();

        // Any exception from the loader is dropped, and the page is still added to the pager.
        try {
                imageLoader.load(privateImageFilePath, imageView,mContext);

        } catch (Exception e) {

        }
        ((ViewPager) container).addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }

    class ViewHolder {
        ScaleImageView imageView;
    }
}
