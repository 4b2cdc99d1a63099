package com.fenrarex.jalmezo.base;

/**
 * Base of the permission screens: the permission dialog is the framework activity's dialog.
 */
public class BaseCenterActivity extends BaseAppCompatActivity {

    public void dismissPermissionDialog() {
        dismissDialog();
    }
}
