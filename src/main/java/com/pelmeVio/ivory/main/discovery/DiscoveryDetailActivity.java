/*
 * Shows one discovery moment, taken from a JSON "data" extra or, failing that, fetched by the "id"
 * extra with an authenticated or anonymous URL depending on login. setData fills the views: a
 * square image banner for type 1, a video player for type 2, plus shop cards, like, share and
 * delete controls. mData, stored by setData, is what shareClick and delete later read, and
 * imageList feeds the preview bounds computed on a banner click. The share sheet's custom entry
 * saves the images or downloads the video, copies the text with goods links to the clipboard and
 * shows a dialog. showProgress and hideProgress share one lazily created dialog, and onDestroy
 * disposes the image-save subscription.
 */
package com.pelmeVio.ivory.main.discovery;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.themes.classic.port.PlatformPageAdapterPort;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.api.HttpResponseAdapter;
import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.constants.Constants;
import com.pelmeVio.ivory.frame.BaseActivity;
import com.pelmeVio.ivory.frame.BaseResult;
import com.pelmeVio.ivory.main.bean.Shop;
import com.pelmeVio.ivory.main.helper.SaveFileHelper;
import com.pelmeVio.ivory.util.AppLog;
import com.pelmeVio.ivory.util.ContextTools;
import com.pelmeVio.ivory.util.DateUtil;
import com.pelmeVio.ivory.util.ImageLoader;
import com.pelmeVio.ivory.util.LoginHelper;
import com.pelmeVio.ivory.util.ScreenUtils;
import com.pelmeVio.ivory.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * View fields are filled by ButterKnife.bind in onCreate, so every method that touches them relies
 * on onCreate having run first.
 */
public class DiscoveryDetailActivity extends BaseActivity {

    @BindView(R.id.img_bar_right)
    ImageView imgBarRight;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.ly_tit)
    RelativeLayout lyTit;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_tit)
    TextView tvTit;
    @BindView(R.id.videoplayer)
    JZVideoPlayerStandard videoplayer;
    @BindView(R.id.tv_con)
    TextView tvCon;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.tv_share_count)
    TextView tvShareCount;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.tv_like_count)
    TextView tvLikeCount;
    @BindView(R.id.ly_error)
    LinearLayout lyError;
    @BindView(R.id.tv_recommend)
    TextView tvRecommend;
    @BindView(R.id.ly_shop)
    LinearLayout lyShop;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_del)
    TextView tvDel;

    /**
     * Moment on screen, assigned only in setData; the share and delete listeners are attached
     * there too, so they run after it is set.
     */
    private DiscoveryData mData;
    /**
     * Image URLs of a type-1 moment, appended in setData and read by computeBoundsBackward to
     * build the preview list.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Preview entries, cleared and rebuilt from imageList on every banner click.
     */
    private ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();
    /**
     * Subscription handed over by saveImageList's observer, kept so onDestroy can dispose it.
     */
    private Disposable disposable;
    /**
     * Created by the first showProgress call and reused for every later message.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_detail);
        ButterKnife.bind(this);
        // The banner is made square at the full display width, e.g. a 1080 px wide screen gives a
        // 1080 x 1080 banner, matching the size GlideImageLoader requests.
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.width = ScreenUtils.getDisplayWidth(mActivity);
        params.height = params.width;
        banner.setLayoutParams(params);
        // A full moment passed as JSON is shown at once; otherwise the id extra decides, and an id
        // of 0 (the default) or below loads nothing.
        String dataStr = getIntent().getStringExtra("data");
        DiscoveryData data = JSON.parseObject(dataStr, DiscoveryData.class);
        int id = getIntent().getIntExtra("id", 0);
        if (data != null) {
            setData(data);
        } else if (id > 0) {
            loadData(id);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases any playing video whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    private void loadData(int id) {
        // The dialog stays up until onResultData, noResults or the adapter's error path hides it.
        showProgress("正在加载");
        String url;
        if (LoginHelper.isLogin()) {
            url = Urls.INSTANCE.momnet(id);
        } else {
            url = Urls.INSTANCE.momentWithOutAuth(id);
        }
        // The type token describes the BaseResult<DiscoveryData> body, which is why onResultData
        // can cast its data to DiscoveryData.
        HttpTool.HttpGet(0, mActivity, url, new HttpResponseAdapter() {
            @Override
            protected void onResultData(int requestCode, int statusCode, Object data) {
                super.onResultData(requestCode, statusCode, data);
                hideProgress();
                // setData ignores null, so an empty result leaves the views untouched.
                setData((DiscoveryData) data);
            }

            @Override
            protected void onErrorCode(int requestCode, int statusCode, String msg) {
                super.onErrorCode(requestCode, statusCode, msg);
                // Only status -1 reveals the error layout. Other error codes leave the screen as
                // it is; super.onErrorCode hides the progress dialog through noResults.
                if (statusCode == -1) {
                    lyError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void noResults() {
                super.noResults();
                hideProgress();
            }
        }, new TypeToken<BaseResult<DiscoveryData>>() {
        }.getType());
    }

    /**
     * Fills every view from the moment. Does nothing on null. A moment without a user shows the
     * placeholder avatar and no name.
     */
    private void setData(DiscoveryData data) {
        if (data != null) {
            mData = data;
            ImageLoader.load(mActivity, data.getUser() == null ? null : data.getUser().getAvatar(), ivIcon);
            if (data.getUser() != null && !TextUtils.isEmpty(data.getUser().getNickname())) {
                tvTit.setText(data.getUser().getNickname());
            }
            // Empty content hides the text view and clears any earlier text.
            if (!TextUtils.isEmpty(data.getContent())) {
                tvCon.setVisibility(View.VISIBLE);
                tvCon.setText(data.getContent());
            } else {
                tvCon.setVisibility(View.GONE);
                tvCon.setText("");
            }
            tvTime.setText(DateUtil.formatTime2String(data.getCreateTime(), true));
            tvShareCount.setText(String.valueOf(data.getShareNum()));
            // The share listener is attached only here, after mData is stored, so shareClick
            // always has a moment to read.
            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareClick();
                }
            });
            // reload sets the like count and icon and binds the like click.
            reload(data);
            // Delete is offered only when the author's id, as a string, equals
            // LoginHelper.getUid(); e.g. author id 42 matches a uid of "42".
            if (data.getUser() != null && String.valueOf(data.getUser().getId()).equals(LoginHelper.getUid())) {
                tvDel.setVisibility(View.VISIBLE);
                tvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete();
                    }
                });
            } else {
                tvDel.setVisibility(View.GONE);
            }
            // Shop cards are rebuilt from the moment's items; no items hides the row.
            if (data.getMomentItem() != null && data.getMomentItem().size() > 0) {
                lyShop.setVisibility(View.VISIBLE);
                renderShopLayout(lyShop, data.getMomentItem());
            } else {
                lyShop.setVisibility(View.GONE);
            }
            // Type 1 shows the banner, type 2 the video; any other type changes neither view's
            // visibility.
            if (data.getType() == 1) {//图文
                banner.setVisibility(View.VISIBLE);
                //设置banner样式
                banner.setBannerStyle(1);
                //设置图片加载器
                banner.setImageLoader(new GlideImageLoader());
                //设置图片集合
                imageList.addAll(data.getMomentImage());
                banner.setImages(data.getMomentImage());
                //设置banner动画效果
                banner.setBannerAnimation(Transformer.Default);
                //设置自动轮播
                banner.isAutoPlay(true);
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Bounds are computed at click time so the preview starts from the
                        // banner's current position on screen.
                        computeBoundsBackward();
                        GPreviewBuilder.from(mActivity)
                                .setData(mThumbViewInfoList)
                                .setCurrentIndex(position)
                                .setSingleFling(true)
                                .setType(GPreviewBuilder.IndicatorType.Dot)
                                .start();
                    }
                });
                //设置轮播时间
                banner.setDelayTime(3000);
                //设置指示器位置（当banner模式中有指示器时）
                banner.setIndicatorGravity(6);
                //banner设置方法全部调用完毕时最后调用
                banner.start();
            } else if (data.getType() == 2) {//视屏
                // The player is first shown, then hidden again when there is no video URL to play.
                videoplayer.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.getVideoUrl())) {
                    videoplayer.setVisibility(View.VISIBLE);
                    videoplayer.setUp(data.getVideoUrl(), JZVideoPlayer.SCREEN_WINDOW_LIST, "");
                    videoplayer.startVideo();
                } else {
                    videoplayer.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(data.getVideoImage())) {
                    // The cover URL gets the same "-1000" suffix the banner loader adds.
                    ImageLoader.display(mActivity, videoplayer.thumbImageView, data.getVideoImage() + "-1000");
                } else {
                    videoplayer.thumbImageView.setImageBitmap(null);
                }
            }
        }
    }

    /**
     * Builds one preview entry per image, each with the banner's visible rectangle as its start
     * bounds, since the banner is the only place on screen where the images appear; e.g. three
     * images give three entries with identical bounds. A null banner leaves the bounds as an empty
     * Rect.
     */
    private void computeBoundsBackward() {
        mThumbViewInfoList.clear();
        for (int i = 0; i < imageList.size(); i++) {
            Rect bounds = new Rect();
            if (banner != null) {
                banner.getGlobalVisibleRect(bounds);
            }
            ThumbViewInfo item = new ThumbViewInfo(imageList.get(i));
            item.setBounds(bounds);
            mThumbViewInfoList.add(item);
        }
    }

    /**
     * Does nothing unless LoginHelper.goLoginForLocal returns true and a moment has been shown.
     * The share image is the first moment image for type 1 and the video cover otherwise.
     */
    public void shareClick() {
        if (LoginHelper.goLoginForLocal(mActivity) && mData != null) {
            String imageUrl;
            if (mData.getType() == 1) {
                imageUrl = mData.getMomentImage().get(0);
            } else {
                imageUrl = mData.getVideoImage();
            }
            // This is a static field, so the row size of 3 also applies to every later share page
            // in the process.
            PlatformPageAdapterPort.LINE_SIZE_P = 3;
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            // The custom "图文分享" entry saves the moment's media locally and copies its text, rather
            // than sharing through a platform.
            oks.setCustomerLogo(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.qr_code), "图文分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress("正在处理");
                    if (mData.getType() == 1) {
                        // Saving runs in the background; the dialog below appears without waiting
                        // for it, and the observer reports the outcome with its own toast.
                        saveImageList(mData.getMomentImage());
                        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(CLIPBOARD_SERVICE);
                        if (mData.getMomentItem() != null && mData.getMomentItem().size() > 0) {
                            // Each item adds one line; e.g. content "Hi", item ids 5 and 7 and uid
                            // "9" copy "Hi", then "<base>wx/goods/detail/5?inviteCode=9" and
                            // "<base>wx/goods/detail/7?inviteCode=9" on separate lines.
                            String shopUrls = "";
                            for (DiscoveryData.MomentItem momentItem : mData.getMomentItem()) {
                                shopUrls += "\n" + Urls.INSTANCE.getBaseUrl() + "wx/goods/detail/" + momentItem.getId() + "?inviteCode=" + LoginHelper.getUid();
                            }
                            cm.setText(mData.getContent() + shopUrls);
                        } else {
                            cm.setText(mData.getContent());
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        View conView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share, null);
                        ((TextView) conView.findViewById(R.id.tv_con)).setText("• 图片已保存到手机相册\n• 分享文案和链接已复制");
                        conView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ContextTools.goTencentMM(mActivity);
                            }
                        });
                        builder.setView(conView);
                        hideProgress();
                        builder.create().show();
                    } else {
                        // The file name is everything from the last "/" of the video URL onward;
                        // a URL that is missing or has no "/" can't be saved.
                        if (mData.getVideoUrl() == null || !mData.getVideoUrl().contains("/")) {
                            hideProgress();
                            ToastUtils.show(mActivity, "保存失败,请重试");
                            return;
                        }
                        // The substring keeps the leading "/", so a URL ending in "/v/clip.mp4"
                        // yields FILEPATH_APP_VIDEO + "//clip.mp4".
                        String savePath = Constants.FilePath.FILEPATH_APP_VIDEO + "/" + mData.getVideoUrl().substring(mData.getVideoUrl().lastIndexOf("/"));
                        AppLog.i("share", "video savepath:" + savePath);
                        // Only completion and failure are handled; the start, next and progress
                        // callbacks are left empty.
                        SaveFileHelper.INSTANCE.downFile(mData.getVideoUrl(), savePath, new HttpDownOnNextListener<DownInfo>() {
                            @Override
                            public void onNext(DownInfo downInfo) {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete() {
                                hideProgress();
                                // The media-scanner broadcast makes the downloaded video visible
                                // to gallery apps.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(savePath));
                                intent.setData(uri);
                                AppContext.getAppContext().sendBroadcast(intent);
                                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(CLIPBOARD_SERVICE);
                                if (mData.getMomentItem() != null && mData.getMomentItem().size() > 0) {
                                    String shopUrls = "";
                                    for (DiscoveryData.MomentItem momentItem : mData.getMomentItem()) {
                                        shopUrls += "\n" + Urls.INSTANCE.getBaseUrl() + "wx/goods/detail/" + momentItem.getId() + "?inviteCode=" + LoginHelper.getUid();
                                    }
                                    cm.setText(mData.getContent() + shopUrls);
                                } else {
                                    cm.setText(mData.getContent());
                                }
                                // A closed screen gets no dialog.
                                if (mActivity.isFinishing()) {
                                    return;
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                                View conView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share, null);
                                ((TextView) conView.findViewById(R.id.tv_con)).setText("• 视频已保存\n• 分享文案和链接已复制");
                                conView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ContextTools.goTencentMM(mActivity);
                                    }
                                });
                                builder.setView(conView);
                                // The dialog was already dismissed at the start of onComplete;
                                // dismissing again has no further effect.
                                hideProgress();
                                builder.create().show();
                            }

                            @Override
                            public void updateProgress(long readLength, long countLength) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                hideProgress();
                                // After a failed download, savePath is handed to
                                // SaveFileHelper.cleanJsFile before the failure toast.
                                SaveFileHelper.INSTANCE.cleanJsFile(savePath);
                                ToastUtils.show(mActivity, "保存失败,请重试");
                            }
                        });

                    }
                }
            });
            // Without an image URL the share goes out with no image.
            if (imageUrl != null) {
                oks.setImageUrl(imageUrl);
            }
            // A moment without a user yields the title "【】的动态".
            oks.setTitle("【" + (mData.getUser() == null ? "" : mData.getUser().getNickname()) + "】的动态");
            oks.setText(mData.getContent());
            // The shared link points at the moment's web page and carries the current uid as
            // inviteCode.
            oks.setUrl(Urls.INSTANCE.getBaseUrl() + "wx/discovery/" + mData.getId() + "?inviteCode=" + LoginHelper.getUid());
            // 启动分享
            oks.show(mActivity);
            // The share count is reported as soon as the sheet is shown, whether or not the user
            // completes a share.
            RequestParams params = new RequestParams();
            params.put("share", 1);
            HttpTool.HttpPut(0, mActivity, Urls.INSTANCE.momnet() + "/" + mData.getId(), params, new HttpResponseAdapter() {
                @Override
                protected void onResultData(int requestCode, int statusCode, Object data) {
                    super.onResultData(requestCode, statusCode, data);
                    // The new count comes from the shown text, which setData filled from an int;
                    // e.g. "12" becomes "13".
                    tvShareCount.setText("" + (Integer.parseInt(tvShareCount.getText().toString()) + 1));
                }

                // Overridden without calling super, so a failed count update shows nothing and
                // leaves the number as it was.
                @Override
                protected void onErrorCode(int requestCode, int statusCode, String msg) {
                }
            }, new TypeToken<BaseResult<Object>>() {
            }.getType());
        }
    }

    /**
     * Sends a like request of type 1 for targetId: isLike true sends status 0, false sends status
     * -1. The screen is updated by reload's click handlers, not by this response, which only shows
     * a success toast.
     */
    public void likeClick(boolean isLike, int targetId) {
        if (LoginHelper.goLoginForLocal(mActivity)) {
            RequestParams params = new RequestParams();
            params.put("type", 1);
            params.put("targetId", targetId);
            if (isLike) {
                params.put("status", 0);
            } else {
                params.put("status", -1);
            }
            HttpTool.HttpPost(0, mActivity, Urls.INSTANCE.userLike(), params, new HttpResponseAdapter() {
                @Override
                protected void onResultData(int requestCode, int statusCode, Object data) {
                    super.onResultData(requestCode, statusCode, data);
                    ToastUtils.show(mActivity, "操作成功");
                }
            }, new TypeToken<BaseResult<Object>>() {
            }.getType());
        }
    }

    /**
     * Asks for confirmation, then deletes the moment and closes the screen on success. A 404 is
     * treated as already deleted and also closes the screen; other error codes keep it open with a
     * retry toast.
     */
    public void delete() {
        if (LoginHelper.goLoginForLocal(mActivity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("确认删除吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showProgress("正在操作");
                    HttpTool.HttpDelete(0, mActivity, Urls.INSTANCE.momnet() + "/" + mData.getId(), null, new HttpResponseAdapter() {
                        @Override
                        protected void onResultData(int requestCode, int statusCode, Object data) {
                            super.onResultData(requestCode, statusCode, data);
                            hideProgress();
                            ToastUtils.show(mActivity, "操作成功");
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            hideProgress();
                        }

                        @Override
                        protected void onErrorCode(int requestCode, int statusCode, String msg) {
                            // super is not called here, so this method alone hides the dialog and
                            // chooses the message.
                            hideProgress();
                            if (statusCode == 404) {
                                ToastUtils.show(mActivity, "已删除");
                                finish();
                            } else {
                                ToastUtils.show(mActivity, "请求失败，请重试");
                            }
                        }

                        @Override
                        public void onNetWorkError() {
                            super.onNetWorkError();
                            hideProgress();
                        }
                    }, new TypeToken<BaseResult<Object>>() {
                    }.getType());
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
    }

    /**
     * An ILike value of 0 means the user already likes the moment: the filled icon is shown and a
     * click removes the like. For example, likeNum 5 with ILike 0 becomes ILike 1 and likeNum 4
     * after a click, and reload re-binds the opposite handler. The local state changes only when
     * logged in, so a logged-out click that goes to login leaves the view as it was.
     */
    private void reload(final DiscoveryData data) {
        tvLikeCount.setText(String.valueOf(data.getLikeNum()));
        if (data.getILike() == 0) {
            ivLike.setImageResource(R.drawable.ico_liked);
            ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeClick(false, data.getId());
                    if (LoginHelper.isLogin()) {
                        data.setILike(1);
                        data.setLikeNum(data.getLikeNum() - 1);
                        reload(data);
                    }
                }
            });
        } else {
            ivLike.setImageResource(R.drawable.ico_like);
            ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeClick(true, data.getId());
                    if (LoginHelper.isLogin()) {
                        data.setILike(0);
                        data.setLikeNum(data.getLikeNum() + 1);
                        reload(data);
                    }
                }
            });
        }
    }

    /**
     * Loads each banner image at display width by display width with a "-1000" URL suffix,
     * matching the square banner set up in onCreate.
     */
    public static class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            ImageLoader.display(context, imageView, path + "-1000", ScreenUtils.getDisplayWidth(context), ScreenUtils.getDisplayWidth(context));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a still-running image save from delivering callbacks to a destroyed screen.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back key itself, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Each saved file is announced to the media scanner so it shows up in gallery apps; completion
     * or error hides the dialog and shows a toast.
     */
    private void saveImageList(List<String> imagelist) {
        SaveFileHelper.INSTANCE.saveImageList(imagelist, new Observer<File>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(@NonNull File file) {
                if (file != null) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    AppContext.getAppContext().sendBroadcast(intent);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                hideProgress();
                ToastUtils.show(mActivity, "图片保存失败，请重试");
            }

            @Override
            public void onComplete() {
                hideProgress();
                ToastUtils.show(mActivity, "图片已保存到" + Constants.FilePath.FILEPATH_APP_IMG + "目录下");
            }
        });
    }

    /**
     * The dialog can be cancelled by the user; a later call only swaps the message and shows it
     * again.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(mActivity, null, message);
            progressDialog.setCancelable(true);
        } else {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * Before the first showProgress there is no dialog, so this does nothing.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * Lays out one card per item with widths by count: one item spans the screen width minus 39
     * dp; two items each take half of that with a 9 dp right margin; three or more each take 2/5
     * of the screen with the same margin. On a 1080 px screen where 39 dp is 117 px, that gives
     * 963, 481 (integer half of 963) or 432 px.
     */
    private void renderShopLayout(LinearLayout lyShop, List<DiscoveryData.MomentItem> momentItems) {
        // Old cards are removed first so repeated rendering does not stack duplicates.
        lyShop.removeAllViews();
        for (int i = 0; i < momentItems.size(); i++) {
            Shop shop = momentItems.get(i).getItem();
            final View shopView = LayoutInflater.from(mActivity).inflate(R.layout.item_discovery_shop, null);
            // The click handler reads the shop id back from the tag and parses its string form as
            // an int.
            shopView.setTag(shop.getId());
            shopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContextTools.goGoodsDetailPage(mActivity, Integer.parseInt(v.getTag().toString()));
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (momentItems.size() > 1) {
                if (momentItems.size() == 2) {
                    params.width = (ScreenUtils.getDisplayWidth(mActivity) - ScreenUtils.dip2px(mActivity, 39)) / 2;
                    params.rightMargin = ScreenUtils.dip2px(mActivity, 9);
                } else {
                    params.width = ScreenUtils.getDisplayWidth(mActivity) * 2 / 5;
                    params.rightMargin = ScreenUtils.dip2px(mActivity, 9);
                }
            } else {
                params.width = ScreenUtils.getDisplayWidth(mActivity) - ScreenUtils.dip2px(mActivity, 39);
            }
            shopView.setLayoutParams(params);
            shopView.setVisibility(View.VISIBLE);
            if (shop.getName() != null) {
                ((TextView) shopView.findViewById(R.id.tv_shop_name)).setText(shop.getName());
            }
            // Shop images are requested with a "-300x300" URL suffix.
            ImageLoader.display(mActivity, shopView.findViewById(R.id.iv_shop_img), shop.getShowImageUri() + "-300x300");
            lyShop.addView(shopView);
        }

    }

}
