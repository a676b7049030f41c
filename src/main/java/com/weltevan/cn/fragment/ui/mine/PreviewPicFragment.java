/*
 * A full-screen pager over local image files whose paths arrive in the "pics" argument list.
 * onViewCreated reads the paths and the screen size, then attaches pagerAdapter. The adapter
 * creates one ImageView per page, loads the file through the shared ImageLoader, and removes the
 * view when the pager drops the page. Because the adapter reads picPaths, the paths must be set
 * before setAdapter is called.
 */
package com.weltevan.cn.fragment.ui.mine;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.weltevan.cn.R;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 图片预览界面
 * 
 */
@ContentView(R.layout.single_viewpager)
public class PreviewPicFragment extends PageFragment {

    private ArrayList<String> picPaths;

    @ViewInject(R.id.vp)
    private ViewPager pager;
    
    /**
     * Screen size from CommonUtils, used to size each page's ImageView.
     */
    private float screenWidth, screenHeight;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        picPaths = getArguments().getStringArrayList("pics");

        float[] screenWidthAndHeight = CommonUtils.getScreenWidthAndHeight(attachedActivity);
        screenWidth = screenWidthAndHeight[0];
        screenHeight = screenWidthAndHeight[1];

        // Set last because getCount and instantiateItem read picPaths and the screen size.
        pager.setAdapter(pagerAdapter);
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return picPaths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Wraps the plain path in the file scheme so ImageLoader treats it as a local file.
            String imageUrl = ImageDownloader.Scheme.FILE.wrap(picPaths.get(position));

            ImageView imageView = new ImageView(attachedActivity);

            imageLoader.displayImage(imageUrl, imageView);
            
            // With a measured width, the height scales screenHeight by screenWidth divided by that
            // width: on a 1080 by 1920 screen with a width of 540 this gives 1080/540*1920 = 3840.
            // A new view that has not been laid out yet reports a width of 0, so the height falls
            // back to screenHeight.
            float temp_height = imageView.getWidth() > 0
                    ? screenWidth / imageView.getWidth() * screenHeight : screenHeight;
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)screenWidth, (int)temp_height);
            
            imageView.setLayoutParams(params);
            imageView.requestLayout();
            imageView.invalidate();
            
            // The view is added to the container and also returned as the page key, which
            // isViewFromObject compares by identity and destroyItem removes.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };
}
