/*
 * Builds a single center-cropped ImageView. If its arguments hold a non-empty url, Glide loads the
 * picture into it; otherwise the view stays blank.
 */
package com.calvodor.app.Property.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One ad page of the Mine tab's carousel: shows the picture at the given URL.
 */
public class AD_Fragment extends Fragment {

    private static final String KEY_URL = "url";

    /**
     * The framework uses the empty constructor when it recreates the fragment; the url then comes
     * back from the saved arguments bundle.
     */
    public AD_Fragment() {
    }

    public AD_Fragment(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (url != null && !url.isEmpty()) {
            Glide.with(this).load(url).into(imageView);
        }
        return imageView;
    }
}
