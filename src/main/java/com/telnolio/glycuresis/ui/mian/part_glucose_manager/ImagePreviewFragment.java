/*
 * Shows one image from a shared list full screen. It uses a zoomable PhotoView for bitmaps held in
 * memory or of normal size, and a SubsamplingScaleImageView for local files and for downloads
 * wider or taller than 8192 pixels. newInstance must run first, because it stores the list in a
 * static field that every instance reads at the index kept in its arguments. A tap on either view
 * goes back. A long press opens a reused dialog that saves the last downloaded bitmap to the
 * gallery.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.ListImageBean;
import com.telnolio.glycuresis.utils.BitmapUtils;
import com.telnolio.glycuresis.utils.ToastUtils;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pager item for image.
 *
 */
public class ImagePreviewFragment extends Fragment implements View.OnLongClickListener {
    /**
     * Argument key under which newInstance stores the page index that onCreate reads back.
     */
    private static final String ARG_IMAGE_INDEX = "image";

    PhotoView photoView;
    private Dialog saveDialog;
    private int position;
    private SubsamplingScaleImageView largeImageView;
    private LayoutInflater inflater;
    /**
     * Static, so each call to newInstance replaces the list for every live instance; onCreateView
     * returns a bare layout while it is null.
     */
    private static List<ListImageBean> imageList;
    /**
     * Set only by the Glide download callback, so the save dialog stores nothing for images that
     * came from a preloaded bitmap or a file.
     */
    private Bitmap currentBitmap;

    public static ImagePreviewFragment newInstance(int pageIndex, List<ListImageBean> list) {
        imageList = list;
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE_INDEX, pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The full-screen flag goes on the hosting activity's window, not just this fragment, and
        // nothing in this class clears it.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Without arguments, position stays 0 and the first list entry is shown.
        if (getArguments() != null) position = getArguments().getInt(ARG_IMAGE_INDEX);
        // Kept for onLongClick, which inflates the dialog layout outside onCreateView, where that
        // method's inflater parameter is out of scope.
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        final View progressBar = rootView.findViewById(R.id.progress_bar);
        photoView = (PhotoView) rootView.findViewById(R.id.image);
        largeImageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.large);
        largeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        largeImageView.setOnLongClickListener(this);
        if (imageList == null) {
            return rootView;
        }
        // The three sources are checked in turn, so a later one wins: a preloaded bitmap is shown
        // first, a file swaps to the large view, and a download replaces both when it arrives.
        Bitmap useBitmap = imageList.get(position).getBitmap();
        if (null != useBitmap) {
            photoView.setImageBitmap(useBitmap);
        }
        if (imageList.get(position).getFile() != null) {
            photoView.setVisibility(View.GONE);
            largeImageView.setVisibility(View.VISIBLE);
            largeImageView.setImage(ImageSource.uri(Uri.fromFile(imageList.get(position).getFile())));
        }
        if (imageList.get(position).isLoad()) {
            progressBar.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(imageList.get(position).getImageUrl())

                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            currentBitmap = resource;
                            // A bitmap past 8192 in either dimension goes through a file to the
                            // subsampling view. For example, 9000x3000 takes this branch, while
                            // 8000x8000 stays in the PhotoView.
                            if (resource.getWidth() > 8192 || resource.getHeight() > 8192) {
                                largeImageView.setVisibility(View.VISIBLE);
                                photoView.setVisibility(View.GONE);
                                // The file is named after the last URL path segment, so
                                // ".../img/a.jpg" gives "a.jpg", and two URLs ending in the same
                                // name write the same file.
                                String[] parts = imageList.get(position).getImageUrl().split("/");
                                File file = BitmapUtils.saveBitmap(resource, "temp", parts[parts.length-1]);
                                largeImageView.setImage(ImageSource.uri(Uri.fromFile(file)));
                            } else {
                                largeImageView.setVisibility(View.GONE);
                                photoView.setVisibility(View.VISIBLE);
                                photoView.setImageBitmap(resource);

                            }
                            // Hidden in both branches once a bitmap has arrived.
                            progressBar.setVisibility(View.GONE);
                        }

                    });

        }
        photoView.setOnLongClickListener(this);

        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().onBackPressed();
            }

            @Override
            public void onOutsidePhotoTap() {
                getActivity().onBackPressed();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onLongClick(View view) {
        // The dialog is built on the first long press and reused afterwards; its listener reads
        // the currentBitmap field on each click, so it sees later downloads.
        if (saveDialog == null) {
            View linearLayout = inflater.inflate(R.layout.dialog_center_item, null);
            LinearLayout save_pic = (LinearLayout) linearLayout.findViewById(R.id.save_pic);
            save_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (currentBitmap != null) {
                        // The name comes from the current time in milliseconds, so repeated saves
                        // get distinct names unless two fall in the same millisecond.
                        String name = System.currentTimeMillis() + ".jpeg";
                        File f = BitmapUtils.saveBitmapToGallery(getContext(), currentBitmap, "", name);
                        // A null file from BitmapUtils is treated as a failure, and the message
                        // points at missing storage or full memory.
                        if (f == null) {
                            ToastUtils.showToast("保存失败，请检查是否存在SD卡或内存是否已满");
                        } else {
                            ToastUtils.showToast("图片已保存在" + f.getAbsolutePath());
                        }
                    }
                    // Dismissed whether or not there was a bitmap to save.
                    saveDialog.dismiss();
                }
            });
            saveDialog = new Dialog(getContext(), R.style.MyDialog);
            saveDialog.setContentView(linearLayout);
        }
        saveDialog.show();
        // Returning false leaves the long click unconsumed.
        return false;
    }


}
