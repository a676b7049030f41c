package unnamed;

import android.view.Menu;

/**
 * @see android.view.Menu
 */
public interface MenuContract extends Menu {
}
