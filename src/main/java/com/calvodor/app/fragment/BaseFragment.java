/*
 * Fragment base with four public title-bar view fields that start null; nothing here looks them
 * up, so each subclass must assign them before use.
 */
package com.calvodor.app.fragment;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the app's fragments: the title bar views, bound by each subclass, as in BaseActivity.
 */
public class BaseFragment extends Fragment {
    public ImageView headBackimg;
    public TextView headTitle;
    public LinearLayout headRigh;
    public ImageView headRighimg;
}
