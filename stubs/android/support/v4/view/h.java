// Stand-in for the support library's MenuItemCompat (shrunk name h): hands on to MenuItem.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public class h {

    /** getActionView. */
    public static View a(MenuItem item) {
        return item.getActionView();
    }
}
