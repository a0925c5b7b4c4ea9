/*
 * Makes the status bar transparent and lays the content beneath it, with dark or light icons.
 * setStatusBar and setStatusBarStyle both delegate to setLightStatusBar.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/** Transparent status bar over the layout (a FakeStatusBar keeps its height), light or dark icons. */
public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    public static void setLightStatusBar(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN draws the layout under the bar, and LAYOUT_STABLE keeps the insets
        // fixed while the bars change.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light-status-bar flag is what turns the icons dark; without it they stay light.
        window.getDecorView().setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags);
    }

    public static void setStatusBar(Activity activity, boolean darkIcons) {
        setLightStatusBar(activity, darkIcons);
    }

    public static void setStatusBarStyle(Activity activity, boolean darkIcons) {
        setLightStatusBar(activity, darkIcons);
    }

    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no such dimension, getIdentifier returns 0 and the height falls back
        // to 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
