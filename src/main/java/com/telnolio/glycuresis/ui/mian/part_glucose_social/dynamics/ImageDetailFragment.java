/*
 * Shows one image full screen with pinch zoom, loaded from a URL passed in the fragment arguments.
 * newInstance stores the URL under "url", and onCreate reads it back while switching the host
 * window to full screen. onCreateView inflates the layout and wraps the PhotoView in a
 * PhotoViewAttacher so that a tap on the photo closes the host activity. onActivityCreated starts
 * the load, which Glide runs asynchronously and ties to this fragment's lifecycle.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social.dynamics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Description: <ImageDetailFragment><br>
 */
public class ImageDetailFragment extends Fragment {
    /**
     * Stays null when the fragment was created without arguments, and then onActivityCreated loads
     * nothing.
     */
    private String imageUrl;
    private PhotoView photoView;
    private ProgressBar progressBar;

    private PhotoViewAttacher photoViewAttacher;

    /**
     * Create a new instance of ImageDetailFragment and set its args
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        // The "url" key must match the key read back in onCreate.
        args.putString("url", imageUrl);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set on the activity's window, so the whole host activity goes full screen,
        // not only this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //显示加载的图片url
        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = (PhotoView) v.findViewById(R.id.image);
        photoViewAttacher = new PhotoViewAttacher(photoView);
        photoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Finishes the entire host activity, not just this fragment, so every page it
                // hosts closes together.
                getActivity().finish();
            }

            @Override
            public void onOutsidePhotoTap() {
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //显示图片是异步过程
        if (imageUrl != null && imageUrl.startsWith("http")) {
            // The placeholder stays visible until Glide delivers the image into the PhotoView.
            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(R.mipmap.ic_img_loading_80)
                    .into(photoView);
        }
    }

}
