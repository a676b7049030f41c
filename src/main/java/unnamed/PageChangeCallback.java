package unnamed;

import android.support.v4.view.ViewPager;

/**
 * @see android.support.v4.view.ViewPager.OnPageChangeListener
 */
public interface PageChangeCallback extends ViewPager.OnPageChangeListener {
}
