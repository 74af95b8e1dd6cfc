/*
 * Image loading helpers built on two libraries: xUtils options and bind for simple display into
 * views, and Glide for asynchronous loads, saving to the gallery and building a profile card. For
 * the card, loadAvatarWithBadges gets the avatar from the network or a default resource and
 * decodes the ring and gender icons. composeCardImage then loads the background and layers
 * everything with BitmapUtils2 before setting it on the view. Glide targets run later, once the
 * load finishes, and do nothing if the load fails.
 */
package com.telnolio.glycuresis.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.CornerTransformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.xutils.image.ImageOptions;
import org.xutils.x;


public class ImageUtils {

    // 默认头像的加载配置
    private static ImageOptions defaultOptions = new ImageOptions.Builder().setLoadingDrawableId(R.mipmap.ic_m_head2x)
            .setFailureDrawableId(R.mipmap.ic_m_head2x)
            .setFadeIn(true)
            .setUseMemCache(true).setCircular(false)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();

    /**
     * Uses one drawable both while loading and on failure.
     */
    public static ImageOptions createOptions(int resId) {
        return createRgbOptions(resId, resId, resId);
    }

    public static ImageOptions createRgbOptions(int loadingDrawbleId, int quDefaultDrawbleId,
                                             int failDefaultDrawbleId) {
        // RGB_565 uses half the memory of ARGB_8888 but has no alpha channel, and the memory cache
        // is off.
        return new ImageOptions.Builder().setLoadingDrawableId(loadingDrawbleId)
                .setFailureDrawableId(failDefaultDrawbleId)
                .setFadeIn(true)
                .setUseMemCache(false)
                .setConfig(Bitmap.Config.RGB_565).setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    }

    public static ImageOptions createOptionsWithScaleType(int loadingDrawbleId, int failDefaultDrawbleId, ImageView.ScaleType scaleType) {
        return new ImageOptions.Builder().setLoadingDrawableId(loadingDrawbleId)
                .setFailureDrawableId(failDefaultDrawbleId)
                .setFadeIn(true)
                .setUseMemCache(false)
                .setCircular(false)
                .setImageScaleType(scaleType).build();
    }

    /**
     * Same as createOptionsWithScaleType but always CENTER_CROP, with the memory cache left to the
     * caller.
     */
    public static ImageOptions createOptionsWithCache(int loadingDrawbleId, int failDefaultDrawbleId, boolean isCache) {
        return new ImageOptions.Builder().setLoadingDrawableId(loadingDrawbleId)
                .setFailureDrawableId(failDefaultDrawbleId)
                .setFadeIn(true)
                .setUseMemCache(isCache)
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
    }

    public static void displayImage(ImageView view, String imgUrl, ImageOptions options) {
        x.image().bind(view, imgUrl, options);
    }

    public static void displayImage(ImageView view, String imgUrl) {
        // Binds with the library's default options, with no placeholder or failure image.
        x.image().bind(view, imgUrl);
    }

    public static void displayImageDefault(ImageView view, String imgUrl) {
        // Uses the shared head-image options: default head placeholder, memory cache on and
        // CENTER_CROP.
        displayImage(view, imgUrl, defaultOptions);
    }

    public static void displayImageResized(ImageView iv, String url, boolean isCache, int drawble) {
        // The given drawable is used for both loading and failure.
        displayImage(iv, url, createOptionsWithCache(drawble, drawble, isCache));
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context context, ImageView iv, String url) {
        Glide.with(context)
                .load(url)
                .into(iv);
    }

    /**
     * 加载图片，带占位图
     */
    public static void loadImageWithPlaceholder(Context context, ImageView iv, String url, int placeholderRes) {
        // Glide shows the placeholder while loading, the error image on failure and the fallback
        // when the url is null.
        Glide.with(context)
                .load(url)
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .fallback(placeholderRes)
                .into(iv);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundImage(Context context, ImageView iv, String url, int placeholderRes, float radius) {
        // The radius is handed to CornerTransformation, which is applied to the decoded bitmap.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(placeholderRes)
                .error(placeholderRes)
                .fallback(placeholderRes)
                .transform(new CornerTransformation(context, radius))
                .into(iv);
    }

    /**
     * 加载Bitmap到目标View
     */
    public static void loadBitmapIntoView(Context context, ImageView view, String url) {
        // A SimpleTarget gets the bitmap directly instead of binding the load to the view's size,
        // and sets it on the view when it is ready.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // 在这里处理加载完成的Bitmap
                        view.setImageBitmap(resource);
                    }
                });
    }

    /**
     * 异步加载网络图片并保存到相册
     * @param context 用于加载图片和保存文件
     * @param imageUrl 图片的URL
     */
    public static void saveRemoteImage(Context context, String imageUrl) {
        // Saving starts only once the bitmap has loaded; a failed load saves nothing and shows no
        // message.
        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        saveBitmapToGallery(context, resource);
                    }
                });
    }

    /**
     * 将Bitmap保存到系统相册
     * @param context 上下文
     * @param bitmap 要保存的Bitmap
     */
    public static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        // 检查外部存储是否可用
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Fails early when shared storage is not mounted, with the same message as the other
            // failures.
            ToastUtils.showToast("保存失败");
            return;
        }

        // 获取系统相册目录
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                ToastUtils.showToast("保存失败");
                return;
            }
        }

        // 创建唯一的文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Names have one-second resolution, so two saves in the same second get the same name and
        // the second overwrites the first.
        String fileName = timeStamp + ".jpg";
        File file = new File(directory, fileName);

        // 保存Bitmap到文件
        try {
            OutputStream outputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; any PNG transparency is lost in the
            // conversion.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();

            // 通知媒体库更新相册
            notifyMediaScanner(context, file);
            ToastUtils.showToast("保存成功");
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast("保存失败");
        }
    }

    /**
     * 通知媒体库更新
     * @param context 上下文
     * @param file 保存的文件
     */
    private static void notifyMediaScanner(Context context, File file) {
        // Asks the media scanner to index the new file so it shows up in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }

    /**
     * 将头像、性别图标与文字合成到背景图片上
     *
     * @param context 上下文
     * @param view 显示合成图片的ImageView
     * @param imgUrl 背景图片的URL
     * @param headImgUrl 头像图片的URL，为空时使用默认头像
     * @param gender 性别，"1" 为男
     * @param weightStage 第一行文字
     * @param goodnessLevel 第二行文字
     */
    public static void loadAvatarWithBadges(final Context context, final ImageView view,
                                            final String imgUrl, final String headImgUrl,
                                            final String gender, final String weightStage, final String goodnessLevel) {
        // An empty or null head url uses the default avatar right away. Otherwise composition
        // waits for the avatar download and never happens if that download fails.
        if (!TextUtils.isEmpty(headImgUrl)) {
            Glide.with(context)
                    .load(headImgUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Bitmap avatar = resource;
                            Bitmap weightStageRing = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_ring_white);
                            // Gender "1" gets the boy icon; any other value, null included, gets
                            // the girl icon.
                            Bitmap sexIcon = BitmapFactory.decodeResource(context.getResources(),
                                    "1".equals(gender) ? R.mipmap.icon_sex_boy : R.mipmap.icon_sex_girl);
                            // 合成图片并加载到view中
                            composeCardImage(context, view, imgUrl, avatar, weightStageRing, sexIcon, weightStage, goodnessLevel);
                        }
                    });
        } else {
            Bitmap avatar = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_m_head_156);
            Bitmap weightStageRing = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_ring_white);
            Bitmap sexIcon = BitmapFactory.decodeResource(context.getResources(),
                    "1".equals(gender) ? R.mipmap.icon_sex_boy : R.mipmap.icon_sex_girl);
            // 合成图片并加载到view中
            composeCardImage(context, view, imgUrl, avatar, weightStageRing, sexIcon, weightStage, goodnessLevel);

        }
    }

    /**
     * 合成头像图片
     */
    public static void composeCardImage(final Context context, final ImageView view,
                                        final String imgUrl, final Bitmap avatar,
                                        final Bitmap weightStageRing, final Bitmap sexIcon,
                                        final String weightStage, final String goodnessLevel) {

        // Every coordinate is in the background's pixels. The avatar and the ring are both 87x87
        // at (28,56), so the ring frames the avatar, which covers 28..115 by 56..143. The 26x26
        // gender icon at (90,114) spans 90..116 by 114..140, on the ring's lower right. The two
        // text lines start at x 130 with their tops near y 64 and 110. The corners are rounded by
        // 5dp converted to pixels, and each step makes a new bitmap.
        Glide.with(context)
                .load(imgUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap res, GlideAnimation<? super Bitmap> point) {
                        Bitmap mt = BitmapUtils2.overlayBitmap(res, BitmapUtils2.scaleBitmap(avatar, 87.0, 87.0), 28, 56);
                        mt = BitmapUtils2.overlayBitmap(mt, BitmapUtils2.scaleBitmap(weightStageRing, 87.0, 87.0), 28, 56);
                        mt = BitmapUtils2.overlayBitmap(mt, BitmapUtils2.scaleBitmap(sexIcon, 26.0, 26.0), 90, 114);

                        mt = BitmapUtils2.drawTextTopLeft(mt, weightStage, 36, Color.WHITE, 130, 64);
                        mt = BitmapUtils2.drawTextTopLeft(mt, goodnessLevel, 26, Color.WHITE, 130, 110);

                        mt = BitmapUtils2.roundCorners(mt, DensityUtils.dp2px(context, 5.0F));
                        view.setImageBitmap(mt);
                    }
                });
    }

}
