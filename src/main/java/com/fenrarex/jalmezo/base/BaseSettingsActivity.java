/*
 * Abstract settings screen: onCreate inflates the subclass's layout, sets a toolbar titled from
 * the subclass's string resource, and then applies the shared window style; the toolbar's home
 * item closes the screen.
 */
package com.fenrarex.jalmezo.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;

import com.fenrarex.jalmezo.R;
import com.fenrarex.jalmezo.util.ActivityHelper;

public abstract class BaseSettingsActivity extends BasePermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        ActivityHelper.setupToolbar(this, getString(getTitleResId()),
                ContextCompat.getColor(this, R.color.material_text_black_primary), Color.WHITE, true);
        ActivityHelper.applyWindowStyle(this);
    }

    protected abstract int getLayoutId();

    protected abstract int getTitleResId();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home item finishes this activity; every other item falls through to the superclass.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
