/*
 * These are the callbacks the upload presenter makes on its screen for previews, loading, video
 * progress, and the outcome of picking or uploading.
 */
package com.pelmeVio.ivory.main.uploadres;

import android.graphics.Bitmap;

import java.util.List;

public interface UploadResView {

    void setBitmapList(List<Bitmap> list);


    void uploadSuccess();

    void uploadFail();

    void notSelect();

    void videoSizeOut();

    void videoProcess(long currentSize, long totalSize);

    void showLoading(boolean isShow, String text);

    void setVideoBitmap(Bitmap bitmap);
}
