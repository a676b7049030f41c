/*
 * Interface joining MenuContract and Android's SubMenu, declaring no members itself.
 */
package unnamed;

import android.view.SubMenu;

public interface SubMenuContract extends MenuContract, SubMenu {
}
