/*
 * Weex module that opens a OneKeyShare panel from a JS object and saves remote images to the app's
 * image directory. shareWithParameters converts the JS object into a ShareInfo, and showShare
 * builds the panel from it, with optional QR and copy-link entries. The QR entry fetches a
 * ShareContent, saves its images through saveImageList and copies its text. saveImageList
 * downloads, writes and media-scans each new image on an RxJava chain. The dialog and disposable
 * fields are shared by these flows, and the subscription is disposed when the activity stops.
 */
package com.pelmeVio.ivory.extend.module;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.themes.classic.port.PlatformPageAdapterPort;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.api.HttpResponseAdapter;
import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.constants.Constants;
import com.pelmeVio.ivory.frame.BaseResult;
import com.pelmeVio.ivory.util.ContextTools;
import com.pelmeVio.ivory.util.FileUtils;
import com.pelmeVio.ivory.util.ImageTools;
import com.pelmeVio.ivory.util.ImgConstants;
import com.squareup.picasso.Picasso;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享和保存图片
 */
public class ShareModule extends WXModule {

    /**
     * Holds only the latest save subscription; a second save started before the first ends
     * overwrites it.
     */
    private Disposable disposable;
    /**
     * A non-null value means a progress dialog is showing; showProgress and hideProgress keep this
     * rule.
     */
    private ProgressDialog dialog;
    private JSCallback callback;

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        // Stopping the activity cancels an unfinished save, so onComplete and onError never run
        // and the progress dialog is not hidden by this chain.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @JSMethod(uiThread = false)
    public void shareWithParameters(Object obj) {
        // The JS value is turned into JSON with fastjson, then bound to ShareInfo with Gson by
        // field name. If the parse yields null, showShare shows a toast instead of the panel.
        String objJson = JSON.toJSONString(obj);
        Gson gson = new Gson();
        ShareInfo shareInfo = gson.fromJson(objJson, ShareInfo.class);
        showShare(shareInfo);
    }

    /**
     * 保存图片到相册
     */
    @JSMethod(uiThread = false)
    public void saveImageToAlbum(String imageUrl) {
        // A single URL is wrapped in a list so the same pipeline serves both this method and the
        // QR-share image list.
        List<String> imgList = new ArrayList<>();
        imgList.add(imageUrl);
        saveImageList(imgList);
    }

    private void saveImageList(List<String> imagelist) {
        // Each URL is emitted separately and skipped if empty or already saved. It is then
        // downloaded on a new thread, written on an io thread and broadcast for scanning on the
        // main thread.
        Observable.just(imagelist)
                .flatMap(new Function<List<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(@NonNull List<String> strings) throws Exception {
                        return Observable.fromIterable(strings);
                    }
                })
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(@NonNull String imageUrl) throws Exception {
                        // This filter runs on the subscribing thread, before any observeOn, so the
                        // file-existence check happens on the caller's thread. If every URL is
                        // filtered out, onComplete still fires and shows the saved toast.
                        return !TextUtils.isEmpty(imageUrl) && checkImgFileNotExist(imageUrl);
                    }
                })
                .observeOn(Schedulers.newThread())
                .map(new Function<String, Map<String, Bitmap>>() {
                    @Override
                    public Map<String, Bitmap> apply(@NonNull String imageUrl) throws Exception {
                        Map<String, Bitmap> map = new HashMap<>();
                        Bitmap bitmap = null;
                        try {
                            // Picasso get() blocks while it downloads, which is why this step is
                            // moved off the calling thread. On an IOException the bitmap stays
                            // null and is still passed downstream.
                            bitmap = Picasso.with(AppContext.getAppContext()).load(imageUrl)
                                    .config(ImgConstants.DEFAULT_IMAGE_DECODE_CONFIG).get();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Each map holds exactly one entry, pairing the bitmap with its URL so the
                        // next step can derive the file name.
                        map.put(imageUrl, bitmap);
                        return map;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Map<String, Bitmap>, File>() {
                    @Override
                    public File apply(@NonNull Map<String, Bitmap> map) throws Exception {
                        // The map always has exactly one key, so element 0 is the URL put in by
                        // the previous step.
                        String imageUrl = String.valueOf(map.keySet().toArray()[0]);
                        Bitmap bitmap = map.get(imageUrl);
                        String fileName = getFileName(imageUrl);
                        ImageTools.savePhotoToSDCard(bitmap, Constants.FilePath.FILEPATH_APP_IMG, fileName);
                        // Built with getFilePath, the same path checkImgFileNotExist tests.
                        return new File(getFilePath(fileName));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull File file) {
                        if (file != null) {
                            // A media-scanner broadcast per saved file makes the image appear in
                            // the system gallery.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(file);
                            intent.setData(uri);
                            AppContext.getAppContext().sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        hideProgress();
                        Toast.makeText(AppContext.getAppContext(), "图片保存失败，请重试", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                        Toast.makeText(AppContext.getAppContext(), "图片已保存到" + Constants.FilePath.FILEPATH_APP_IMG + "目录下", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void showShare(ShareInfo shareInfo) {
        if (shareInfo == null) {
            Toast.makeText(AppContext.getAppContext(), "稍等一会儿吧,分享数据还没有准备好", Toast.LENGTH_SHORT).show();
        } else {
            // The panel's column count starts at 2 and becomes 3 if either custom entry is added.
            // It is a static value, so it affects the next panel shown anywhere.
            PlatformPageAdapterPort.LINE_SIZE_P = 2;
            OnekeyShare oks = new OnekeyShare();
            // The QR entry is added unless hideQR is exactly "hide"; a null value also adds it.
            if (!"hide".equals(shareInfo.getHideQR())) {
                PlatformPageAdapterPort.LINE_SIZE_P = 3;
                oks.setCustomerLogo(BitmapFactory.decodeResource(mWXSDKInstance.getContext().getResources(), R.drawable.qr_code), "图文分享", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showProgress();
                        // Fetches share content by the share id. On a result, it saves the
                        // returned images, copies the share text to the clipboard and shows a
                        // dialog whose button calls goTencentMM.
                        HttpTool.HttpGet(0, mWXSDKInstance.getContext(), Urls.INSTANCE.sharedata(shareInfo.getId()), new HttpResponseAdapter() {
                            @Override
                            protected void onResultData(int requestCode, int statusCode, Object data) {
                                super.onResultData(requestCode, statusCode, data);
                                // The cast relies on the TypeToken below, so data is the
                                // ShareContent parsed from a BaseResult<ShareContent>.
                                ShareContent shareContent=(ShareContent)data;
                                if (shareContent.getImageList() != null) {
                                    saveImageList(shareContent.getImageList());
                                }
                                ClipboardManager cm = (ClipboardManager) mWXSDKInstance.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(shareContent.getShareText());
                                AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
                                View conView = LayoutInflater.from(mWXSDKInstance.getContext()).inflate(R.layout.dialog_share, null);
                                conView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ContextTools.goTencentMM(mWXSDKInstance.getContext());
                               }
                                });
                                builder.setView(conView);
                                // The progress dialog is hidden here, while the image save runs in
                                // the background. The save's own onComplete then calls
                                // hideProgress again on an already null field.
                                hideProgress();
                                builder.create().show();
                            }
                            @Override
                            protected void noResults() {
                                // With no results, only the progress dialog is closed; nothing is
                                // copied or shown.
                                super.noResults();
                                hideProgress();
                            }
                        }, new TypeToken<BaseResult<ShareContent>>() {
                        }.getType());
                    }
                });
            }
            if (shareInfo.isCopyUrl()) {
                PlatformPageAdapterPort.LINE_SIZE_P = 3;
                // Copies the share URL to the clipboard and shows the same dialog layout with its
                // text changed to the link-copied message.
                oks.setCustomerLogo(BitmapFactory.decodeResource(mWXSDKInstance.getContext().getResources(), R.drawable.share_link), "复制链接", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager cm = (ClipboardManager) mWXSDKInstance.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(shareInfo.getUrl());
                        AlertDialog.Builder builder = new AlertDialog.Builder(mWXSDKInstance.getContext());
                        View conView = LayoutInflater.from(mWXSDKInstance.getContext()).inflate(R.layout.dialog_share, null);
                        ((TextView) conView.findViewById(R.id.tv_con)).setText("• 链接已复制");
                        conView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ContextTools.goTencentMM(mWXSDKInstance.getContext());
                            }
                        });
                        builder.setView(conView);
                        builder.create().show();
                    }
                });
            }
            oks.disableSSOWhenAuthorize();
            if (shareInfo.getTitle() != null) {
                oks.setTitle(shareInfo.getTitle());
            }
            if (shareInfo.getImage() != null) {
                oks.setImageUrl(shareInfo.getImage());
            }
            // When the text is null or empty, the title is used as the share text; it may itself
            // be null.
            if (!TextUtils.isEmpty(shareInfo.getText())) {
                oks.setText(shareInfo.getText());
            } else {
                oks.setText(shareInfo.getTitle());
            }
            if (shareInfo.getUrl() != null) {
                oks.setUrl(shareInfo.getUrl());
            }
            // The panel is shown with the application context rather than the Weex instance's
            // context.
            oks.show(AppContext.getAppContext());
        }
    }

    private void showProgress() {
        // A dialog that is already showing is reused, so repeated clicks do not stack dialogs. The
        // last argument makes it cancelable by the user.
        if (dialog == null) {
            dialog = ProgressDialog.show(mWXSDKInstance.getContext(), null, "正在操作...", true, true);
        }
    }

    /**
     * Dismisses and clears the field, so the next showProgress shows a new dialog.
     */
    private void hideProgress() {
        if (dialog != null)
            dialog.dismiss();
        dialog = null;
    }

    private String getFileName(String imageUrl) {
        String fileName = "";
        if (imageUrl.contains(".jpg")) {
            // replace removes every occurrence of the extension, not only a trailing one.
            imageUrl = imageUrl.replace(".jpg", "");
        }
        if (imageUrl.contains(".png")) {
            imageUrl = imageUrl.replace(".png", "");
        }
        //获取itemId参数
        if (imageUrl.contains("itemId=")) {
            // 7 is the length of "itemId=", so start points just past it. Without a following "&",
            // the value runs to the end of the string.
            int start = imageUrl.indexOf("itemId=") + 7;
            int end = imageUrl.indexOf("&", start);
            if (end < 0) {
                end = imageUrl.length();
            }
            fileName = imageUrl.substring(start, end);
        } else if (imageUrl.contains("/")) {
            // With neither itemId nor "/", fileName stays empty and the result is just "xm".
            fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        }
        // Names longer than 14 characters keep only what follows the first 14. For example,
        // segment "12345678901234567" becomes "567", giving "xm567".
        if (fileName.length() > 14) {
            fileName = fileName.substring(14);
        }
        // The URL is empty here only if it consisted solely of removed extensions, such as ".jpg".
        // In that case a millisecond timestamp is used as the name.
        if (TextUtils.isEmpty(imageUrl)) {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        return "xm" + fileName;
    }

    /**
     * Every saved image is given a ".png" suffix, whatever format the source URL had.
     */
    private String getFilePath(String fileName) {
        return Constants.FilePath.FILEPATH_APP_IMG + "/" + fileName + ".png";
    }

    /**
     * Applies the same name derivation as the save step, so a URL is skipped exactly when its
     * target file already exists.
     */
    private boolean checkImgFileNotExist(String imageUrl) {
        return FileUtils.fileNotExist(getFilePath(getFileName(imageUrl)));
    }

    /**
     * Target of the Gson binding in shareWithParameters; its field names must match the keys of
     * the JS object.
     */
    private class ShareInfo {
        private String text;
        private String image;
        private String url;
        private String title;
        private String id;
        /**
         * Compared with the literal "hide" in showShare; any other value, including null, shows
         * the QR entry.
         */
        private String hideQR;
        /**
         * Defaults to false when the JS object omits it, so the copy-link entry is added only on
         * request.
         */
        private boolean copyUrl;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHideQR() {
            return hideQR;
        }

        public void setHideQR(String hideQR) {
            this.hideQR = hideQR;
        }

        public boolean isCopyUrl() {
            return copyUrl;
        }

        public void setCopyUrl(boolean copyUrl) {
            this.copyUrl = copyUrl;
        }
    }

    /**
     * Payload of the share-data request. imageList may be null, in which case no images are saved,
     * and shareText is copied to the clipboard as is.
     */
    private class ShareContent {
        private String shareText;
        private List<String> imageList;

        public String getShareText() {
            return shareText;
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }
    }
}
