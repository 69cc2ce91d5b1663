package com.belnoro.obd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class ImageLoaderUtil {
    /**
     * 加载本地assets图片
     * @param context ctx
     * @param assetsFileName  文件名
     * @param imageView imgView
     * @return null
     */
    public static Bitmap displayImageFromAssetsFile(Context context, String assetsFileName, ImageView imageView) {
        String assetsUri = "assets" + "://" + assetsFileName;
        ImageLoader.getInstance().displayImage(assetsUri,imageView);
        return null;
    }
}
