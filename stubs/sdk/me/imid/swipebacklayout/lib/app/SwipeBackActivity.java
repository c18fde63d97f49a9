/*
 * Stand-in for me.imid.swipebacklayout.lib.app.SwipeBackActivity (the SwipeBackLayout library, an activity
 * closed by swiping from its left edge; not served here). NewImageReadActivity uses only Activity methods,
 * so this is a plain Activity: no edge swipe, the back key closes it.
 */
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;

public class SwipeBackActivity extends Activity {
}
