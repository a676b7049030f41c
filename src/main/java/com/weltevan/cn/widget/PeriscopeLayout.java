/*
 * Animates flower images that rise from the bottom right of a RelativeLayout and drift to the top
 * edge while fading out. init loads the drawables once, caches their intrinsic sizes and builds
 * one shared set of layout params per flower kind. onMeasure then records the view size that the
 * path code needs. Each addAFlower or addBFlower call adds a fresh ImageView and runs the fade-in,
 * then the curved path with a fade-out, built by getAnimator; the view is removed when that
 * animation ends. Paths start from fixed points near the bottom and end at a random x on the top
 * edge, with random bend points and a randomly chosen interpolator.
 */
package com.weltevan.cn.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltevan.cn.R;
import com.weltevan.cn.utils.Utils;

import java.util.Random;

/**
 * send flowers
 */
public class PeriscopeLayout extends RelativeLayout {

    /**
     * Holds the red, yellow and blue drawables loaded in init, in that order.
     */
    private Drawable[] drawables;

    private int starWidth;
    private int starHeight;
    private int flowerAWidth;
    private int flowerAHeight;
    private int flowerBWidth;
    private int flowerBHeight;
    private int redWidth;
    private int redHeight;

    /**
     * Built once in init. Every flower view of the same kind shares the same params instance, so
     * changing one changes where all later flowers of that kind are laid out.
     */
    private LayoutParams flowerALayoutParams;
    private LayoutParams flowerBLayoutParams;
    private LayoutParams redLayoutParams;
    private LayoutParams starLayoutParams;

    private Interpolator linearInterpolator = new LinearInterpolator();
    private Interpolator accelerateInterpolator = new AccelerateInterpolator();
    private Interpolator decelerateInterpolator = new DecelerateInterpolator();
    private Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * The four interpolators that getAnimator picks from at random, one pick per flower.
     */
    private Interpolator interpolators[];

    /**
     * Cached in onMeasure and read by getPointF and getBezierValueAnimator, so both are zero until
     * the first measure pass.
     */
    private int measuredWidth;
    private int measuredHeight;

    private Drawable flowerBDrawable;
    private Drawable flowerADrawable;
    private Drawable starDrawable;

    private Random random = new Random();

    /**
     * Every constructor ends in init, so all drawables and layout params exist as soon as the view
     * is built.
     */
    public PeriscopeLayout(Context context) {
        super(context);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        drawables = new Drawable[3];

        Drawable red = getResources().getDrawable(R.drawable.pl_red);
        Drawable yellow = getResources().getDrawable(R.drawable.pl_yellow);
        Drawable blue = getResources().getDrawable(R.drawable.pl_blue);

        flowerBDrawable = getResources().getDrawable(R.drawable.send_flower_b);
        flowerADrawable = getResources().getDrawable(R.drawable.send_flower_a);
        starDrawable = getResources().getDrawable(R.drawable.img_send_flower_star);

        drawables[0] = red;
        drawables[1] = yellow;
        drawables[2] = blue;

        redHeight = red.getIntrinsicHeight();
        redWidth = red.getIntrinsicWidth();

        flowerAHeight = flowerADrawable.getIntrinsicHeight();
        flowerAWidth = flowerADrawable.getIntrinsicWidth();

        flowerBWidth = flowerBDrawable.getIntrinsicWidth();
        flowerBHeight = flowerBDrawable.getIntrinsicHeight();

        starHeight = starDrawable.getIntrinsicHeight();
        starWidth = starDrawable.getIntrinsicWidth();

        // Red params centre the view horizontally at the bottom.
        redLayoutParams = new LayoutParams(redWidth, redHeight);
        redLayoutParams.addRule(CENTER_HORIZONTAL, TRUE);
        redLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);

        // Flower A is laid out 10 px smaller than its drawable on each axis and pinned to the
        // bottom right, with margins from Utils.dip2px.
        flowerALayoutParams = new LayoutParams(flowerAWidth - 10, flowerAHeight - 10);
        flowerALayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flowerALayoutParams.setMargins(0, 0, Utils.dip2px(getContext(), 18f), Utils.dip2px(getContext(), 10f));
        flowerALayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);

        // Flower B is shrunk by 30 px per axis, and the negative bottom margin lets it sit partly
        // below the bottom edge.
        flowerBLayoutParams = new LayoutParams(flowerBWidth - 30, flowerBHeight - 30);
        flowerBLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flowerBLayoutParams.setMargins(0, 0, Utils.dip2px(getContext(), 18f), -Utils.dip2px(getContext(), 5f));
        flowerBLayoutParams.addRule(ALIGN_PARENT_BOTTOM, TRUE);

        // Star params carry no rules, so a view using them would sit at the top left.
        starLayoutParams = new LayoutParams(starWidth, starHeight);

        interpolators = new Interpolator[4];
        interpolators[0] = linearInterpolator;
        interpolators[1] = accelerateInterpolator;
        interpolators[2] = decelerateInterpolator;
        interpolators[3] = accelerateDecelerateInterpolator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    /**
     * The view is added before the animator starts so that it has a parent. Its laid-out position
     * only matters until the first path update moves it with setX and setY. The view must be laid
     * out with a positive width, because the path end point uses random.nextInt(getWidth()).
     */
    public void addBFlower() {

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(flowerBDrawable);
        imageView.setLayoutParams(flowerBLayoutParams);
        addView(imageView);
        Animator animator = getAnimator(imageView, 1);
        animator.addListener(new AnimEndListener(imageView));
        animator.start();
    }

    public void addAFlower() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(flowerADrawable);
        imageView.setLayoutParams(flowerALayoutParams);
        addView(imageView);
        Animator animator = getAnimator(imageView, 0);
        animator.addListener(new AnimEndListener(imageView));
        animator.start();
    }

    /**
     * aOrb selects the start point: 0 for flower A and 1 for flower B. Any other value yields an
     * empty path animator with no values. A full run is 300 ms of fade-in, then 2000 ms of
     * movement and fade-out together.
     */
    public Animator getAnimator(View target, int aOrb) {

        AnimatorSet enter = getEnterAnimtor(target);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(target, aOrb);

        ObjectAnimator alpha_dispare = ObjectAnimator.ofFloat(target, View.ALPHA, 1.0f, 0.0f);
        alpha_dispare.setDuration(2000);

        AnimatorSet set = new AnimatorSet();
        set.play(bezierValueAnimator).with(alpha_dispare);

        AnimatorSet finalSet = new AnimatorSet();
        finalSet.playSequentially(enter);
        // This call chains enter before set, so the path only starts once the fade-in is done.
        finalSet.playSequentially(enter, set);
        // Setting the interpolator on the outer set applies it to the child animations, replacing
        // the accelerate-decelerate interpolator that getEnterAnimtor gave the fade-in.
        finalSet.setInterpolator(interpolators[random.nextInt(4)]);
        finalSet.setTarget(target);
        return finalSet;
    }

    /**
     * Fades the view from 20% to full opacity over 300 ms.
     */
    public AnimatorSet getEnterAnimtor(View target) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 0.2f, 1.0f);
        AnimatorSet enter = new AnimatorSet();
        enter.setDuration(300);
        enter.setInterpolator(new AccelerateDecelerateInterpolator());
        enter.play(alpha);
        enter.setTarget(target);
        return enter;
    }

    /**
     * Both bend points come from getPointF, so each flower gets its own random curve. The end
     * point is a random x on the top edge, at y 0.
     */
    public ValueAnimator getBezierValueAnimator(View target, int position) {
        BezierEvaluator evaluator = new BezierEvaluator(getPointF(1), getPointF(1));
        ValueAnimator animator = null;
        if (position == 0) {
            // The start x is halved with integer division. With measuredWidth 1080, flowerAWidth
            // 120 and dip2px giving 72, it is (1080 - 120 + 30 + 72) / 2 = 531. The start y sits
            // 30 px above the top of a flower laid out at the bottom.
            animator = ValueAnimator.ofObject(evaluator, new PointF((measuredWidth - flowerAWidth + 30 + Utils.dip2px(getContext(), 24f)) / 2, measuredHeight - flowerALayoutParams.height - 30), new PointF(random.nextInt(getWidth()), 0));
            animator.addUpdateListener(new BezierListenr(target));
            animator.setTarget(target);
            animator.setDuration(2000);
        } else if (position == 1) {
            // Flower B uses its own width, a 40 px shift and 26 dp. It starts at the top of its
            // laid-out height with no extra lift.
            animator = ValueAnimator.ofObject(evaluator, new PointF((measuredWidth - flowerBWidth + 40 + Utils.dip2px(getContext(), 26f)) / 2, measuredHeight - flowerBLayoutParams.height), new PointF(random.nextInt(getWidth()), 0));
            animator.addUpdateListener(new BezierListenr(target));
            animator.setTarget(target);
            animator.setDuration(2000);
        } else {
            animator = new ValueAnimator();
        }
        return animator;
    }

    /**
     * Returns a random point in [0, measuredWidth - 100) by [0, measuredHeight - 100), with y
     * integer-divided by scale. Both measured sizes must exceed 100, because nextInt throws for a
     * bound of zero or less.
     */
    public PointF getPointF(int scale) {
        PointF pointF = new PointF();
        pointF.x = random.nextInt((measuredWidth - 100));//减100防止超出边界
        pointF.y = random.nextInt((measuredHeight - 100)) / scale;
        return pointF;
    }

    /**
     * Moves the view to each evaluated point by setting its absolute x and y, which overrides the
     * position its layout params gave it.
     */
    class BezierListenr implements ValueAnimator.AnimatorUpdateListener {

        private View view;

        public BezierListenr(View target) {
            view = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            //获取当前点坐标
            PointF pointF = (PointF) animation.getAnimatedValue();
            view.setX(pointF.x);
            view.setY(pointF.y);
        }
    }

    /**
     * Removes the flower view once its whole animation has finished, so repeated calls don't leave
     * finished views in the layout.
     */
    class AnimEndListener extends AnimatorListenerAdapter {
        private View view;

        public AnimEndListener(View target) {
            view = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            removeView(view);

        }
    }
}
