/*
 * Base fragment whose printLog writes error-level log lines tagged with the subclass name, in
 * debug builds only.
 */
package com.neo.newlauncher.fragment;

import android.app.Fragment;
import android.util.Log;

import com.neo.newlauncher.BuildConfig;

public class BaseFragment extends Fragment {

    protected void printLog(String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(getClass().getSimpleName(), msg);
        }
    }
}
