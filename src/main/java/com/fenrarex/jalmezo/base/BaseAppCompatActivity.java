/*
 * Base activity that runs the framework's window-attach handling and then passes itself to
 * ActivityHelper.handleAttachedToWindow.
 */
package com.fenrarex.jalmezo.base;

import com.fenrarex.jalmezo.util.ActivityHelper;
import com.tormerio.app.framework.activity.HSAppCompatActivity;

public class BaseAppCompatActivity extends HSAppCompatActivity {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ActivityHelper.handleAttachedToWindow(this);
    }

}
