package com.bravoria.utils;

import android.widget.Toast;

import com.tormerio.app.framework.HSApplication;

public class ToastUtils {

    /** A short toast of the string, on the application context. */
    public static void showToast(int resId) {
        Toast.makeText(HSApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
