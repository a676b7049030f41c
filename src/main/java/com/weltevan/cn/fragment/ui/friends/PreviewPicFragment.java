/*
 * Shows a swipeable preview of local image files whose paths arrive in the "pics" argument list.
 * onViewCreated reads that list and the screen size, then attaches the anonymous pager adapter,
 * which reads both fields. Each page is a new ImageView sized to the full screen and filled by the
 * image loader. The pager removes that view again when the page is destroyed.
 */
package com.weltevan.cn.fragment.ui.friends;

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

@ContentView(R.layout.single_viewpager)
public class PreviewPicFragment extends PageFragment {

    @ViewInject(R.id.vp)
    private ViewPager viewPager;

    private ArrayList<String> picUrls;
    private float screenWidth,screenHeight;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        picUrls = getArguments().getStringArrayList("pics");

        float[] screenWidthAndHeight = CommonUtils.getScreenWidthAndHeight(activity);
        screenWidth = screenWidthAndHeight[0];
        screenHeight = screenWidthAndHeight[1];
        // The adapter must be attached only after picUrls and the screen size are set, because
        // getCount and instantiateItem read them.
        viewPager.setAdapter(pagerAdapter);
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return picUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String imageUrl = ImageDownloader.Scheme.FILE.wrap(picUrls.get(position));
            ImageView imageView = new ImageView(activity);
            imageLoader.displayImage(imageUrl, imageView);
            float temp_height = screenHeight;
            // The float screen sizes are truncated by the int cast, so 1080.0 by 1920.0 gives a
            // 1080 by 1920 page.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)screenWidth, (int)temp_height);
            imageView.setLayoutParams(params);

            imageView.requestLayout();
            imageView.invalidate();

            container.addView(imageView);
            // The returned view is the page key that isViewFromObject compares by identity.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the ImageView returned by instantiateItem for this position.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

}
