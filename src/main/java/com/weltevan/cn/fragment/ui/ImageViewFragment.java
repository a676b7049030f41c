/*
 * Full-screen image viewer that pages through a list of image URLs. It animates each photo between
 * its thumbnail's on-screen rectangle and the full size of the main container. The arguments
 * supply the start index, one Rect per thumbnail and the URL list. onViewCreated builds the pager
 * and runs the enter animation only on a fresh start. A back press or a tap on a photo runs the
 * exit animation, which shrinks the photo back onto the current page's thumbnail rectangle and
 * then leaves the page. The animating flag is shared by both animations, so only one of them can
 * be started at a time.
 */
package com.weltevan.cn.fragment.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weltevan.cn.R;
import com.weltevan.cn.adapter.AbsBasePagerAdapter;
import com.weltevan.cn.event.annotation.ContentView;
import com.weltevan.cn.event.annotation.ViewInject;
import com.weltevan.cn.fragment.manager.PageFragment;
import com.weltevan.cn.utils.DensityUtil;
import com.weltevan.cn.widget.CirclePageIndicator;
import com.weltevan.cn.widget.PhotoViewPager;
import com.weltevan.cn.widget.SimpleAnimatorListener;
import com.weltevan.cn.widget.photoview.PhotoView;
import com.weltevan.cn.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;

@ContentView(R.layout.fragment_photoview)
public class ImageViewFragment extends PageFragment {
    @ViewInject(R.id.viewpager_photoview)
    private PhotoViewPager photoViewPager;
    @ViewInject(R.id.indicator_album_indicator)
    private CirclePageIndicator indicator;
    @ViewInject(R.id.photoView_background)
    private View background;
    @ViewInject(R.id.photoview_container)
    private View container;
    @ViewInject(R.id.layout_photo_view_bottombar)
    private View bottomBar;

    /**
     * Set when either animation starts. The enter animation clears it on its first height update;
     * the exit animation clears it in the set's end listener.
     */
    private boolean animating;
    /**
     * Thumbnail rectangles, indexed like dataSource; used as the start and end size and offset of
     * the container.
     */
    private ArrayList<Rect> positions;
    private ArrayList<String> dataSource;

    private AlbumPagerAdapter albumAdapter;

    /**
     * Does nothing for an empty URL or a null view; index is not used in loading.
     */
    public void loadImage(String url, ImageView imageView, int index) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(url, imageView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // getArguments() is used without a null check, so this page must be opened with arguments;
        // a missing "index" means the first image.
        int pos = args.getInt("index", 0);
        positions = args.getParcelableArrayList("positions");
        dataSource = args.getStringArrayList("dataSource");

        albumAdapter = new AlbumPagerAdapter(getAttachedActivity(), dataSource);
        photoViewPager.setAdapter(albumAdapter);

        indicator.setViewPager(photoViewPager);
        indicator.invalidate();

        photoViewPager.setCurrentItem(pos, false);

        // A restored fragment skips the enter animation, so the container keeps the size from its
        // layout.
        if (savedInstanceState == null) {
            inAnimation(pos);
        }
    }

    private void inAnimation(int index) {
        if (!animating) {
            animating = true;

            // An index past the last rectangle falls back to the first thumbnail: with 5 rects and
            // index 7, rect 0 is used.
            index = index >= positions.size() ? 0 :index;

            Rect orignRect = positions.get(index);

            float width = orignRect.width();
            float height = orignRect.height();

            View mainContainer = getAttachedActivity().findViewById(R.id.main_container);
            float scaleX = width / DensityUtil.getWidth(mainContainer);
            float scaleY = height / DensityUtil.getHeight(mainContainer);

            // Width and height grow from the thumbnail to the main container's size while
            // translation runs from the rect's left and top to 0. For example, a 200x150 thumbnail
            // at (40, 300) starts there and ends full size at (0, 0) within 300 ms, fading in from
            // alpha 0.
            ValueAnimator animatorWidth = ValueAnimator.ofInt((int)width, DensityUtil.getWidth(mainContainer));
            animatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();

                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    params.width = value;
                    container.setLayoutParams(params);
                }
            });

            ValueAnimator animatorHeight = ValueAnimator.ofInt((int)height, DensityUtil.getHeight(mainContainer));
            animatorHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    params.height = value;
                    container.setLayoutParams(params);

                    // Clearing the flag here happens on the first height frame, so a back press
                    // can start the exit animation while the enter animation is still running.
                    animating = false;
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();

            Animator translationX = ObjectAnimator.ofFloat(container, "translationX", new float[]{orignRect.left, 0});
            Animator translationY = ObjectAnimator.ofFloat(container, "translationY", new float[]{orignRect.top, 0});

            Animator alphaAnim = ObjectAnimator.ofFloat(container, "alpha",new float[]{0, 1 });


            animatorSet.playTogether(
                    translationX,
                    translationY,
                    alphaAnim,
                    animatorWidth,
                    animatorHeight
            );
            // The background and bottom bar fades run as separate animators with the same 300 ms
            // duration, so they finish together with the set.
            Animator alphaAnimBg = ObjectAnimator.ofFloat(background, "alpha", new float[] {0, 1});
            alphaAnimBg.setDuration(300).start();

            animatorSet.setDuration(300);
            animatorSet.start();

            Animator alphamAnimBar = ObjectAnimator.ofFloat(bottomBar, "alpha", new float[] {0, 1});
            alphamAnimBar.setDuration(300).start();
        }
    }

    private void outAnimation() {
        if (!animating) {
            animating = true;

            int pos = photoViewPager.getCurrentItem();

            // A page with no matching thumbnail rectangle leaves at once, without an exit
            // animation.
            if(pos >= positions.size()) {
                popToBack();
                return;
            }
            Rect orignRect = positions.get(pos);

            float width = orignRect.width();
            float height = orignRect.height();

            // Starts from the container's current measured size, not from the main container, so
            // the shrink begins at whatever size is now shown.
            ValueAnimator animatorWidth = ValueAnimator.ofInt(container.getWidth(), (int) width);
            animatorWidth.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    params.width = value;
                    container.setLayoutParams(params);
                }
            });

            ValueAnimator animatorHeight = ValueAnimator.ofInt(container.getHeight(), (int)height);
            animatorHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams params = container.getLayoutParams();
                    params.height = value;
                    container.setLayoutParams(params);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();

            Animator translationX = ObjectAnimator.ofFloat(container, "translationX", new float[]{0, orignRect.left});
            Animator translationY = ObjectAnimator.ofFloat(container, "translationY", new float[]{0, orignRect.top});

            Animator alphaAnim = ObjectAnimator.ofFloat(container, "alpha", new float[]{1, 0});

            animatorSet.playTogether(
                    translationX,
                    translationY,
                    alphaAnim,
                    animatorWidth,
                    animatorHeight
            );

            // When the set ends, the base class's back handling runs, bypassing this class's
            // override, and the flag is cleared.
            animatorSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    //隐藏
                    ImageViewFragment.super.onBackPressed();
                    animating = false;
                }
            });

            Animator alphaAnimBg = ObjectAnimator.ofFloat(background, "alpha", new float[] {1, 0});
            alphaAnimBg.setDuration(300).start();
            // The listener is added after start(); the fade runs asynchronously, so it still
            // receives the end event after 300 ms and calls popToBack next to the set's own end
            // handling.
            alphaAnimBg.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    popToBack();
                }
            });

            animatorSet.setDuration(300).start();

            Animator alphamAnimBar = ObjectAnimator.ofFloat(bottomBar, "alpha", new float[] {1, 0});
            alphamAnimBar.setDuration(300).start();
        }
    }

    @Override
    public boolean onBackPressedPre() {
        // Returns true whether or not an exit animation is started, so repeated presses during an
        // animation do nothing more here.
        if (!animating) {
            outAnimation();
        }
        return  true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class AlbumPagerAdapter extends AbsBasePagerAdapter<String> implements View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnViewTapListener {
        public AlbumPagerAdapter(Context context, ArrayList<String> mDataSet) {
            super(context, mDataSet);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
            // A null convertView is inflated from widget_photoview; a non-null one is reused, and
            // the image for the new position is loaded into it.
            if (convertView == null) {
                convertView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.widget_photoview, parent, false);
            }

            PhotoView photo_view = (PhotoView) convertView.findViewById(R.id.photo_view);

            // Of the three tap callbacks, only the view tap listener is attached here; it runs the
            // exit animation for the current page.
            photo_view.setOnViewTapListener(this);

            String url = getItem(position);

            loadImage(url, photo_view, position);

            return convertView;
        }

        @Override
        public void onClick(View view) {
            outAnimation();
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            outAnimation();
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            outAnimation();
        }
    }
}
