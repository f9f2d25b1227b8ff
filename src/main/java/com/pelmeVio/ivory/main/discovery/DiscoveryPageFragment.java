/*
 * Shows a paged list of posts in a RecyclerView and handles the actions on each post. load builds
 * the views and asks for page 1. getIndexData sends page, pageLimit and the optional recommend and
 * mine filters, and httpResponseAdapter replaces the list for page 1 or appends later pages, then
 * sets the empty view and the footer. Pull-to-refresh and PublishEvent start again at page 1, and
 * scrolling to the end asks for the next page while page is below lastPage. The adapter's
 * callbacks share, like or delete a post, and the progressDialog and disposable fields are shared
 * by these asynchronous calls.
 */
package com.pelmeVio.ivory.main.discovery;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.themes.classic.port.PlatformPageAdapterPort;

import com.google.gson.reflect.TypeToken;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.api.HttpResponseAdapter;
import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.app.AppContext;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.constants.Constants;
import com.pelmeVio.ivory.event.PublishEvent;
import com.pelmeVio.ivory.frame.BaseResult;
import com.pelmeVio.ivory.main.MainFragment;
import com.pelmeVio.ivory.main.bean.Page;
import com.pelmeVio.ivory.main.helper.SaveFileHelper;
import com.pelmeVio.ivory.util.AppLog;
import com.pelmeVio.ivory.util.ContextTools;
import com.pelmeVio.ivory.util.LoginHelper;
import com.pelmeVio.ivory.util.ScreenUtils;
import com.pelmeVio.ivory.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.download.DownInfo;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpDownOnNextListener;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发现列表
 */
public class DiscoveryPageFragment extends MainFragment implements SwipeRefreshLayout.OnRefreshListener ,DiscoveryAdapter.UserClickListener{
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.swipe_ly)
    SwipeRefreshLayout mSwipeLayout;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    /**
     * Shown only when the adapter holds no items after a successful load.
     */
    @BindView(R.id.ly_empty)
    RelativeLayout lyEmpty;
    private Unbinder unbind;
    private DiscoveryAdapter adapter;
    /**
     * Sent as "pageLimit" with every list request and also compared with the size of the returned
     * page in onResultData.
     */
    private int pageLimit = 10;
    /**
     * Last page number from the latest successful response; the scroll listener stops asking for
     * more once page reaches it.
     */
    private int lastPage;
    /**
     * Page number of the request in flight or of the last one loaded. load and onRefresh reset it
     * to 1, the scroll listener raises it before asking, and noResults lowers it again if a later
     * page fails.
     */
    private int page;
    /**
     * Optional list filters read from the arguments in onCreate; each is sent only when non-empty.
     */
    private String recommend;
    private String mine;
    private LinearLayoutManager layoutManager;
    /**
     * Subscription of the most recent image save, disposed in onDestroyView; only the latest one
     * is kept.
     */
    private Disposable disposable;
    /**
     * Created by the first showProgress call and reused after that, so one dialog serves the share
     * and delete flows.
     */
    private ProgressDialog progressDialog;


    /**
     * fragment传参
     *
     * @param tag 路径
     */
    public static DiscoveryPageFragment newInstance(String tag, boolean defaultPage, String recommend, String mine) {
        DiscoveryPageFragment fragment = new DiscoveryPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundleUrl", tag);
        bundle.putBoolean("defaultPage", defaultPage);
        bundle.putString("recommend", recommend);
        bundle.putString("mine", mine);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both filters stay null and are left out of every request.
        recommend = getArguments() != null ? getArguments().getString("recommend") : null;
        mine = getArguments() != null ? getArguments().getString("mine") : null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases all player videos when the fragment pauses; onHiddenChanged does the same on
        // every change of hidden state.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery_page, container, false);
        unbind = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so PublishEvent is delivered only
        // while the view exists, also when the view is made again.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Makes a new adapter and layout manager each time load runs. The scroll listener reads the
     * layoutManager field, so this has to run before any scrolling.
     */
    private void initView() {
        adapter = new DiscoveryAdapter(mActivity);
        adapter.setUserClickListener(this);
        recycler.setAdapter(adapter);
        recycler.addOnScrollListener(mOnScrollListener);
        layoutManager = new LinearLayoutManager(mActivity);
        recycler.setLayoutManager(layoutManager);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(ContextCompat.getColor(mActivity, R.color.main_color));
        // The refresh spinner's end offset is 50dp converted to pixels.
        mSwipeLayout.setProgressViewOffset(true, 0, ScreenUtils.dip2px(mActivity, 50));
    }

    @Override
    protected void load() {
        initView();
        mSwipeLayout.setRefreshing(true);
        // mLoadEnd true lets a later PublishEvent refresh straight away.
        setLoadEnd(true);
        page = 1;
        getIndexData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void clean() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null until an image save has subscribed.
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        unbind.unbind();
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        recycler.smoothScrollToPosition(0);
    }


    /**
     * Request code 0 is used, and both endpoints are parsed into
     * BaseResult<Page<List<DiscoveryData>>>, so httpResponseAdapter handles either one the same
     * way.
     */
    private void getIndexData() {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageLimit", pageLimit);
        if (!TextUtils.isEmpty(recommend)) {
            params.put("recommend", recommend);
        }
        if (!TextUtils.isEmpty(mine)) {
            params.put("mine", mine);
        }
        // Logged-in users get the momnet() endpoint; everyone else gets momentWithOutAuth() with
        // the same parameters.
        if (LoginHelper.isLogin()) {
            HttpTool.HttpGet(0, mActivity, Urls.INSTANCE.momnet(), params, httpResponseAdapter, new TypeToken<BaseResult<Page<List<DiscoveryData>>>>() {
            }.getType());
        } else {
            HttpTool.HttpGet(0, mActivity, Urls.INSTANCE.momentWithOutAuth(), params, httpResponseAdapter, new TypeToken<BaseResult<Page<List<DiscoveryData>>>>() {
            }.getType());
        }
    }

    //页面数据
    private HttpResponseAdapter httpResponseAdapter = new HttpResponseAdapter() {
        // Page 1 replaces the adapter data and later pages are appended. The footer is shown in
        // state 0 and changed to state 1 when the loaded page equals lastPage. Example: lastPage 3
        // and page 3 returning 4 items gives footer state 1, and the scroll listener then stops
        // because 3 < 3 is false.
        @Override
        protected void onResultData(int requestCode, int statusCode, Object data) {
            super.onResultData(requestCode, statusCode, data);
            // The cast depends on the TypeToken passed in getIndexData.
            List<DiscoveryData> dataList = ((Page<List<DiscoveryData>>) data).getData();
            lastPage = ((Page<List<DiscoveryData>>) data).getLastPage();
            // The spinner is stopped on every successful response, whether it came from a refresh
            // or a load-more.
            mSwipeLayout.setRefreshing(false);
            if (dataList != null) {
                if (page == 1) {
                    adapter.updateData(dataList);
                } else {
                    adapter.addData(dataList);
                }
                // If the list is empty after the update, the footer is hidden and the empty layout
                // is shown instead.
                if (adapter.getData().size() == 0) {
                    adapter.isShowFooter(false);
                    lyEmpty.setVisibility(View.VISIBLE);
                } else {
                    lyEmpty.setVisibility(View.GONE);
                    showFooterState(0);
                    if (adapter.getData().size() >= 0) {
                        if (dataList.size() <= pageLimit) {
                            if (page == lastPage) {
                                showFooterState(1);
                            }
                        }
                    }
                }
            } else {
                // A null list keeps the items already shown and only hides the footer, which also
                // blocks further load-more in the scroll listener.
                adapter.isShowFooter(false);
            }

        }

        // Stops the refresh spinner when a list request gives no result.
        @Override
        protected void noResults() {
            super.noResults();
            mSwipeLayout.setRefreshing(false);
            // A failed load-more is asked for again by the next one.
            if (page > 1) {
                page--;
            }
        }
    };

    /**
     * State 0 is the normal footer and state 1 marks the last page, as set in onResultData.
     */
    public void showFooterState(int state) {
        adapter.isShowFooter(true);
        adapter.setFooterState(state);
    }

    /**
     * Records the last visible position on every scroll. When scrolling comes to rest on the
     * adapter's final item, it asks for the next page.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Uses the layoutManager field that initView assigns.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //加载更多
                if (lastVisibleItem + 1 == adapter.getItemCount()) {
                    // Load-more needs both pages left and a visible footer. Example: with
                    // getItemCount 21, a last visible position of 20 passes the check above.
                    if (page < lastPage && adapter.isShowFooter()) {
                        page++;
                        getIndexData();
                    }
                }
            }
        }
    };


    @Override
    public void onRefresh() {
        page = 1;
        getIndexData();
    }

    @Override
    public void shareClick(int position) {
        if (LoginHelper.goLoginForLocal(mActivity)) {
            showShare(position);
        }
    }

    /**
     * 分享
     *
     * @param position 位置
     */
    private void showShare(final int position) {
        final DiscoveryData discoveryData = adapter.getData().get(position);
        if (discoveryData != null) {
            String imageUrl = null;
            if (discoveryData.getType() == 1) {
                // get(0) needs at least one image in the list.
                imageUrl = discoveryData.getMomentImage().get(0);
            } else {
                imageUrl = discoveryData.getVideoImage();
            }
            // LINE_SIZE_P is a static field, so the value of 3 also stays for later share panels
            // in the process.
            PlatformPageAdapterPort.LINE_SIZE_P = 3;
            final OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            oks.setCustomerLogo(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.qr_code), "图文分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress("正在处理");
                    if (discoveryData.getType() == 1) {
                        // saveImageList runs asynchronously and its callbacks hide the progress
                        // and show a toast. The dialog below is shown without waiting for the save
                        // to finish.
                        saveImageList(discoveryData.getMomentImage());
                        //复制文本粘贴
                        ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (discoveryData.getMomentItem() != null && discoveryData.getMomentItem().size() > 0) {
                            // The clipboard text is the post content followed by one line per
                            // item: base URL + "wx/goods/detail/" + id + "?inviteCode=" + uid.
                            // Example: items 5 and 7 add two lines ending in detail/5?inviteCode=…
                            // and detail/7?inviteCode=….
                            String shopUrls = "";
                            for (DiscoveryData.MomentItem momentItem : discoveryData.getMomentItem()) {
                                shopUrls += "\n" + (Urls.INSTANCE.getBaseUrl() + "wx/goods/detail/" + momentItem.getId()) + "?inviteCode=" + LoginHelper.getUid();
                            }
                            cm.setText(discoveryData.getContent() + shopUrls);
                        } else {
                            cm.setText(discoveryData.getContent());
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
                        // substring keeps the leading "/", so ".../abc.mp4" becomes
                        // FILEPATH_APP_VIDEO + "//abc.mp4". A URL that is missing or has no "/"
                        // can't be saved.
                        if (discoveryData.getVideoUrl() == null || !discoveryData.getVideoUrl().contains("/")) {
                            hideProgress();
                            ToastUtils.show(mActivity, "保存失败,请重试");
                            return;
                        }
                        // Example: a URL ending in "/abc.mp4" gives FILEPATH_APP_VIDEO +
                        // "//abc.mp4".
                        final String savePath = Constants.FilePath.FILEPATH_APP_VIDEO + "/"
                                +
                                discoveryData.getVideoUrl().substring(discoveryData.getVideoUrl().lastIndexOf("/"));

                        AppLog.i("share", "video savepath:" + savePath);
                        // When the download finishes, the file is registered with the media
                        // scanner, the same clipboard text as the image branch is copied, and the
                        // share dialog is shown. On error, savePath is passed to cleanJsFile and a
                        // failure toast is shown.
                        SaveFileHelper.INSTANCE.downFile(discoveryData.getVideoUrl(), savePath, new HttpDownOnNextListener<DownInfo>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete() {
                                hideProgress();
                                // The media-scanner broadcast adds the saved file to the device's
                                // media store.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(savePath));
                                intent.setData(uri);
                                AppContext.getAppContext().sendBroadcast(intent);
                                //复制文本粘贴
                                ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                if (discoveryData.getMomentItem() != null && discoveryData.getMomentItem().size() > 0) {
                                    String shopUrls = "";
                                    for (DiscoveryData.MomentItem momentItem : discoveryData.getMomentItem()) {
                                        shopUrls += "\n" + (Urls.INSTANCE.getBaseUrl() + "wx/goods/detail/" + momentItem.getId()) + "?inviteCode=" + LoginHelper.getUid();
                                    }
                                    cm.setText(discoveryData.getContent() + shopUrls);
                                } else {
                                    cm.setText(discoveryData.getContent());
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
                                hideProgress();
                                builder.create().show();
                            }

                            @Override
                            public void onNext(DownInfo downInfo) {
                            }

                            @Override
                            public void updateProgress(long readLength, long countLength) {
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                hideProgress();
                                SaveFileHelper.INSTANCE.cleanJsFile(savePath);
                                ToastUtils.show(mActivity, "保存失败,请重试");
                            }
                        });
                    }
                }
            });
            // Stays null when a non-image post has no video cover; the share then goes without an
            // image.
            if (imageUrl != null) {
                oks.setImageUrl(imageUrl);
            }
            // A post with no user gets the title "【】的动态".
            oks.setTitle("【" + (discoveryData.getUser() == null ? "" : discoveryData.getUser().getNickname()) + "】" + "的动态");
            oks.setText(discoveryData.getContent());
            // The shared link is base URL + "wx/discovery/" + post id + "?inviteCode=" + uid.
            oks.setUrl(Urls.INSTANCE.getBaseUrl() + "wx/discovery/" + discoveryData.getId() + "?inviteCode=" + LoginHelper.getUid());
            oks.show(AppContext.getAppContext());
            // The share count is sent as soon as the panel opens, not after a platform confirms
            // the share.
            RequestParams params = new RequestParams();
            params.put("share", 1);
            HttpTool.HttpPut(0, mActivity, Urls.INSTANCE.momnet() + "/" + discoveryData.getId(), params, new HttpResponseAdapter() {
                @Override
                protected void onResultData(int requestCode, int statusCode, Object data) {
                    super.onResultData(requestCode, statusCode, data);
                    if (adapter != null) {
                        // On success the local count at the captured position is raised by one and
                        // the list is redrawn, so the feed is not reloaded.
                        adapter.getData().get(position).setShareNum(adapter.getData().get(position).getShareNum() + 1);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected void onErrorCode(int requestCode, int statusCode, String msg) {
                }
            }, new TypeToken<BaseResult<Object>>() {
            }.getType());
        }
    }


    @Override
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

    @Override
    public void delete(final int targetId, final int position) {
        if (LoginHelper.goLoginForLocal(mActivity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage("确认删除吗？");
            builder.setTitle("提示");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showProgress("正在操作");
                    HttpTool.HttpDelete(0, mActivity, Urls.INSTANCE.momnet() + "/" + targetId, null, new HttpResponseAdapter() {
                        @Override
                        protected void onResultData(int requestCode, int statusCode, Object data) {
                            super.onResultData(requestCode, statusCode, data);
                            hideProgress();
                            ToastUtils.show(mActivity, "操作成功");
                            // Position is the one captured when delete was called.
                            adapter.getData().remove(position);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        protected void onErrorCode(int requestCode, int statusCode, String msg) {
                            // Calls the override below, so the progress dialog is hidden before
                            // the toast.
                            noResults();
                            if (statusCode == 404) {
                                ToastUtils.show(mActivity, "已删除");
                                onRefresh();
                            } else {
                                ToastUtils.show(mActivity, "请求失败，请重试");
                            }
                        }

                        @Override
                        protected void noResults() {
                            super.noResults();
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


    @OnClick(R.id.iv_empty)
    public void onViewClicked() {
        if (LoginHelper.goLoginForLocal(mActivity, ivEmpty)) {
            ContextTools.goDiscoveryPublishActivity(mActivity, 1);
        }
    }

    @Subscribe
    public void onEventMainThread(PublishEvent publishEvent) {
        if (mLoadEnd && !isHidden()) {
            mSwipeLayout.setRefreshing(true);
            onRefresh();
        } else {
            setLoadEnd(false);
        }
    }

    /**
     * 图片保存到本地
     *
     * @param imagelist 网络图片地址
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

    private void showProgress(String message) {
        if (null == progressDialog) {
            progressDialog = ProgressDialog.show(mActivity, null, message);
            // Cancelable, so the user can dismiss the dialog while a save or delete is still
            // running.
            progressDialog.setCancelable(true);
        } else {
            progressDialog.setMessage(message);
        }
        // Needed again because a reused dialog may already have been dismissed.
        progressDialog.show();
    }

    /**
     * Does nothing before the first showProgress call.
     */
    private void hideProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }
}
