/*
 * Shows a blank page: onCreateView returns a new, empty TextView built on the hosting activity and
 * uses no layout or saved state.
 */
package com.calvodor.app.comunication.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Empty fallback page of the pass pagers.
 */
public class TestFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextView(getActivity());
    }
}
