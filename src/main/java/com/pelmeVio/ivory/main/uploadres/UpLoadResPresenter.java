/*
 * A screen uses this to pick images or a video, pass picker results back, upload with temporary
 * credentials, cancel an upload, and read the uploaded object keys afterwards.
 */
package com.pelmeVio.ivory.main.uploadres;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

public interface UpLoadResPresenter {
    void selectImg(boolean showCamera,int maxNum,boolean isSingle);

    void selectVideo();

    void removeSelectImg(int pos);

    void getImgBitmapList(int requestCode, int resultCode, Intent data);

    void uploadImg(String accessKeySecret, String accessKeyId, String SecurityToken);

    void uploadVideo(String accessKeySecret, String accessKeyId, String SecurityToken);

    String getJsonImgUrls();

    List<String> getImgUrls();

    String getVideoUrl();

    String getVideoImage();

    String getVideoFilePath();

    Uri getVideoUri();

    void cancel();

}
