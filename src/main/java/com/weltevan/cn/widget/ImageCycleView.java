/*
 * Shows an endlessly scrolling pager of images with a row of indicator dots and a title line, and
 * moves forward one page every 3000 ms. setImageResources builds one dot per URL and installs an
 * ImageCycleAdapter, which maps each pager position onto the URL list with a modulo and asks the
 * caller's ImageCycleViewListener to load each image; it then starts the timer. The timer is a
 * Runnable posted on a Handler, and startImageTimerTask removes any pending post before posting
 * again. GuidePageChangeListener recolours the dots and updates the title on every page change,
 * and restarts the countdown whenever the pager comes to rest.
 */
package com.weltevan.cn.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevan.cn.R;
import com.weltevan.cn.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 时时轮播控件
 */
public class ImageCycleView extends LinearLayout {
    private RatioLayout boxLayout;
    private ViewPager viewPager = null;
    private LinearLayout dotContainer;// 装点的容器
    private ImageView[] dots = null;
    private int currentIndex = 0;//当前图片index
    private Context context; // 上下文

    private ImageCycleAdapter adapter;

    private boolean paused; // 是否暂停
    ArrayList<String> imageNames;
    private TextView titleView;
    /**
     * Screen density factor, used to turn dp sizes into pixels for the dots.
     */
    private float density;
    private InterceptListener interceptListener;

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        LayoutInflater.from(context).inflate(R.layout.image_cycle_view, this);
        boxLayout = (RatioLayout) findViewById(R.id.box_rl);
        viewPager = (ViewPager) findViewById(R.id.adv_pager);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Returning false leaves the event unconsumed, so the ViewPager still scrolls. The
        // listener only reports a move as onDownIntercept and a lift or cancel as onUpIntercept to
        // the host, if one is set.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (interceptListener != null) {
                            interceptListener.onUpIntercept();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (interceptListener != null) {
                            interceptListener.onDownIntercept();
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
        dotContainer = (LinearLayout) findViewById(R.id.viewGroup);
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    public interface InterceptListener {
        public void onDownIntercept();

        public void onUpIntercept();
    }

    /**
     * Holds a single listener; passing null turns the touch reports off, because each report
     * checks for null.
     */
    public void setOnInterceptListener(InterceptListener mOnInterceptListener) {
        this.interceptListener = mOnInterceptListener;

    }

    /**
     * 设置宽高比率
     * @param ratio
     */
    public void setRatio(float ratio) {
        boxLayout.setRatio(ratio);
    }

    /**
     * Expects a non-null URL list and listener. The name list may be null, but when given, the
     * page listener reads it at every dot index, so it needs at least as many names as URLs.
     * Calling this again rebuilds the dots and the adapter, marks the first dot as selected and
     * restarts the timer.
     */
    public void setImageResources(ArrayList<String> imageUrlList, ArrayList<String> imageNameList,
                                  ImageCycleViewListener imageCycleViewListener) {
        // 清除所有子视图
        this.imageNames = imageNameList;
        dotContainer.removeAllViews();
        // 将点点加入到ViewGroup中
        int imageCount = imageUrlList.size();
        int width = DensityUtil.dip2px(context, 8);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        lp.setMargins(15, 0, 0, 0);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dots = new ImageView[imageCount];
        for (int i = 0; i < imageCount; i++) {
            ImageView mImageView = new ImageView(context);
            // Rounded dp-to-px conversion: at density 2.0 this gives (int)(40 + 0.5) = 40 px
            // square with (int)(10 + 0.5) = 10 px padding.
            int imageParams = (int) (density * 20 + 0.5f);// XP与DP转换，适应不同分辨率
            int imagePadding = (int) (density * 5 + 0.5f);
            LayoutParams layoutParams = new LayoutParams(imageParams, imageParams);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            dots[i] = mImageView;
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.dot_white);// 默认选中第一张图片
            } else {
                dots[i].setBackgroundResource(R.drawable.dot_gray);
            }
            // The shared lp is applied after the size set above, so each dot is finally laid out
            // from lp: 8 dp through DensityUtil.dip2px, with a 15 px left margin.
            dots[i].setLayoutParams(lp);
            dotContainer.addView(dots[i]);
        }
        // Only the first title is set here; later titles come from onPageSelected.
        if (imageNameList != null && !imageNameList.isEmpty()) {
            titleView.setText(imageNameList.get(0));
        }

        adapter = new ImageCycleAdapter(context, imageUrlList, imageNameList, imageCycleViewListener);
        viewPager.setAdapter(adapter);
        // The first automatic advance happens 3000 ms after the images are set.
        startImageTimerTask();
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the view, so the scroll step
     * runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Moves the pager to getCurrentItem() + 1 and reposts itself for another 3000 ms. Because the
     * adapter reports Integer.MAX_VALUE pages, the pager keeps going forward while the modulo
     * wraps the image: with 3 images, positions 3, 4 and 5 show images 0, 1 and 2 again.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Has no effect until setImageResources has built the dots.
            if (dots == null) {
                return;
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            if (!paused) {
                handler.postDelayed(scrollRunnable, 3000);
            }
        }
    };

    /**
     * 开始轮播
     */
    public void startImageCycle() {
        // Public way to restart the 3000 ms countdown; pushImageCycle cancels it.
        startImageTimerTask();
    }

    /**
     * 暂停轮播
     */
    public void pushImageCycle() {
        stopImageTimerTask();
    }

    /**
     * 开始倒计时
     */
    private void startImageTimerTask() {
        // Removing first keeps repeated starts from stacking several pending advances, which would
        // make the pager move more often than every 3000 ms.
        stopImageTimerTask();
        // 图片每3秒滚动一次
        handler.postDelayed(scrollRunnable, 3000);
    }

    /**
     * 停止倒计时
     */
    private void stopImageTimerTask() {
        handler.removeCallbacks(scrollRunnable);
    }

    /**
     * Callbacks the host supplies: displayImage loads a URL into a page view, and onImageClick
     * receives the image index, not the pager position, of a tapped page.
     */
    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }


    /**
     * Each page is a plain ImageView. destroyItem puts removed views into recycledViews and
     * instantiateItem takes them back before creating new ones, so only a handful of views exist
     * despite the huge page count.
     */
    class ImageCycleAdapter extends PagerAdapter {
        /**
         * 图片视图缓存列表
         */
        private ArrayList<ImageView> recycledViews;
        private ArrayList<String> imageUrls = new ArrayList<String>();
        private ArrayList<String> imageNames = new ArrayList<String>();
        private Context context;
        private ImageCycleViewListener listener;

        // 初始化视图两下缓存
        public ImageCycleAdapter(Context context, ArrayList<String> adList, ArrayList<String> nameList, ImageCycleViewListener imageCycleViewListener) {
            this.context = context;
            this.imageUrls = adList;
            this.imageNames = nameList;
            this.listener = imageCycleViewListener;
            recycledViews = new ArrayList<ImageView>();
        }

        @Override
        public int getCount() {// 返回最大值以实现无限循环
            // An empty list gives 0 pages, so instantiateItem is never asked for a page and its
            // modulo never divides by zero.
            return imageUrls.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Maps the virtual position onto the real list: with 3 URLs, position 7 gives 7 % 3 =
            // 1, the second URL.
            String imageUrl = imageUrls.get(position % imageUrls.size());
            ImageView imageView;
            if (recycledViews.isEmpty()) {
                imageView = new ImageView(context);
                imageView.setBackgroundResource(R.drawable.image_default_750_290);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView = recycledViews.remove(0);
            }
            // 设置图片点击监听
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(position % imageUrls.size(), v);
                }
            });
            // The tag records which URL this view now holds.
            imageView.setTag(imageUrl);
            container.addView(imageView);
            // The view is already attached to the container when the caller is asked to fill it.
            listener.displayImage(imageUrl, imageView);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            container.removeView(view);
            recycledViews.add(view);
        }

    }

    /**
     * 当前点状态改变、当前页改变
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:// 什么都没做。
                    // Restarting on idle means the next advance is counted from the moment a swipe
                    // or an automatic scroll settles.
                    startImageTimerTask(); // 开始下次计时
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:// 正在滑动
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:// 松手后正在滑向最终位置
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // do nothing
        }

        @Override
        public void onPageSelected(int pos) {
            // Uses the same modulo as the adapter, since there is one dot per URL: page 7 with 3
            // images selects dot 1.
            int newPosition = pos % dots.length;
            currentIndex = newPosition;
            // 设置选中图片
            dots[newPosition].setBackgroundResource(R.drawable.dot_white);
            if (imageNames != null) {
                titleView.setText(imageNames.get(newPosition));
            }

            // 其他设为未选中
            for (int i = 0; i < dots.length; i++) {
                if (newPosition != i) {
                    dots[i].setBackgroundResource(R.drawable.dot_gray);
                }
            }
        }
    }

}
