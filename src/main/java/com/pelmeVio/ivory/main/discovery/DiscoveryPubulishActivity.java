/*
 * Lets the user write a post, attach images or one short video, link up to three products and
 * publish it. Media picking goes through the upload presenter: a tap on a grid cell asks it to
 * select images or a video, onActivityResult hands the picker result back to it, and it answers
 * with setBitmapList or setVideoBitmap to fill the grid. Publishing is a chain: the bar's right
 * text shows the dialog and fetches an OSSAccess credential, the presenter uploads with it and
 * then calls uploadSuccess, which posts the text, the media references and the linked product ids,
 * broadcasts PublishEvent and closes the screen. One ProgressDialog is created lazily and reused
 * by every step.
 */
package com.pelmeVio.ivory.main.discovery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.reflect.TypeToken;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.api.HttpResponseAdapter;
import com.pelmeVio.ivory.api.HttpTool;
import com.pelmeVio.ivory.commons.Urls;
import com.pelmeVio.ivory.event.PublishEvent;
import com.pelmeVio.ivory.frame.BaseActivity;
import com.pelmeVio.ivory.frame.BaseResult;
import com.pelmeVio.ivory.main.bean.OSSAccess;
import com.pelmeVio.ivory.main.helper.ChannelHelper;
import com.pelmeVio.ivory.main.uploadres.UpLoadImgPresenterImpl;
import com.pelmeVio.ivory.main.uploadres.UpLoadResPresenter;
import com.pelmeVio.ivory.main.uploadres.UploadResView;
import com.pelmeVio.ivory.util.ContextTools;
import com.pelmeVio.ivory.util.ImageLoader;
import com.pelmeVio.ivory.util.ScreenUtils;
import com.pelmeVio.ivory.util.ToastUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscoveryPubulishActivity extends BaseActivity implements View.OnClickListener, UploadResView, ChannelHelper.OnMomentDataSetListener {
    //1：图片 2：视频
    private int type;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.tv_bar_right)
    TextView tvBarRight;
    @BindView(R.id.edt_content)
    EditText edtContent;
    @BindView(R.id.grid_img)
    GridLayout gridImg;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_shop_count)
    TextView tvShopCount;
    @BindView(R.id.ly_select)
    RelativeLayout lySelect;
    @BindView(R.id.ly_shop)
    LinearLayout lyShop;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    private ProgressDialog dialog;
    /**
     * Number of bitmaps shown in the grid, which is also the index of the cell that acts as the
     * add button.
     */
    private int addCount;

    private UpLoadResPresenter upLoadPresenter;
    private int updatePoi;
    /**
     * Products linked to the post, in the order they were picked; stays null until the first
     * product arrives through setMomentData.
     */
    private List<MomentData> momentDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_pubulish);
        ButterKnife.bind(this);
        // A missing extra defaults to 1, the image flow; every check in this class treats any
        // other value as the video flow.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            tvBarTitle.setText("发布心得");
            tvTip.setText("* 最多可上传6张图片");
        } else {
            tvBarTitle.setText("发布心得");
            tvTip.setText("* 请上传播放时长10秒内的视频");
        }
        // The presenter reports back through this activity's UploadResView methods, so it must
        // exist before any cell click or activity result reaches it.
        upLoadPresenter = new UpLoadImgPresenterImpl(this, mActivity);
        initView();
    }

    private void initView() {
        tvBarRight.setVisibility(View.VISIBLE);
        // Three square cells share the display width less 40 dp; for example, with a display width
        // of 1080 and dip2px returning 120, each cell is (1080 - 120) / 3 = 320 pixels.
        int width = (ScreenUtils.getDisplayWidth(mActivity) - ScreenUtils.dip2px(mActivity, 40)) / 3;
        for (int i = 0; i < gridImg.getChildCount(); i++) {
            ImageView imgView = (ImageView) gridImg.getChildAt(i);
            ViewGroup.LayoutParams params = imgView.getLayoutParams();
            params.width = width;
            params.height = width;
            imgView.setLayoutParams(params);
            // Every cell starts with index tag 0, but only the first gets the add background and
            // the click listener, so before anything is picked the grid offers a single add
            // button.
            imgView.setTag(R.id.indexTag, 0);
            if (i == 0) {
                imgView.setOnClickListener(this);
                imgView.setBackgroundResource(R.drawable.img_add);
            }
        }
    }

    /**
     * Redraws the grid from the picked bitmaps: cells before addCount show a bitmap, the cell at
     * addCount becomes the add button, and later cells are hidden with no listener. For example, 2
     * bitmaps give images in cells 0 and 1, the add button in cell 2, and gone cells from 3 on. If
     * there are at least as many bitmaps as cells, every cell shows a bitmap and no add button
     * remains.
     */
    private void overloadGridLayout(List<Bitmap> mBitmapList) {
        addCount = mBitmapList.size();
        for (int i = 0; i < gridImg.getChildCount(); i++) {
            ImageView imgView = (ImageView) gridImg.getChildAt(i);
            if (i == addCount) {
                //添加按钮
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageBitmap(null);
                imgView.setBackgroundResource(R.drawable.img_add);
                imgView.setTag(R.id.indexTag, i);
                imgView.setOnClickListener(this);
            } else if (i > addCount) {
                //隐藏按钮
                imgView.setBackground(null);
                imgView.setImageBitmap(null);
                imgView.setVisibility(View.GONE);
                imgView.setOnClickListener(null);
            } else {
                imgView.setVisibility(View.VISIBLE);
                imgView.setImageBitmap(mBitmapList.get(i));
                imgView.setBackground(null);
                imgView.setTag(R.id.indexTag, i);
                imgView.setOnClickListener(this);
            }

        }
    }

    private void overloadGridLayout(Bitmap bitmap) {
        ImageView imgView = (ImageView) gridImg.getChildAt(0);
        imgView.setImageBitmap(bitmap);
        ivPlay.setVisibility(View.VISIBLE);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = upLoadPresenter.getVideoUri();
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (type == 1) {
            upLoadPresenter.selectImg(true, gridImg.getChildCount(), false);
        } else {
            upLoadPresenter.selectVideo();
        }
    }

    @Override
    public void videoProcess(long process, long max) {
        dialog.setMax((int) max / 1024);
        dialog.setProgress((int) process / 1024);
    }

    @Override
    public void setBitmapList(List<Bitmap> bitmapList) {
        overloadGridLayout(bitmapList);
    }

    @Override
    public void setVideoBitmap(Bitmap bitmap) {
        overloadGridLayout(bitmap);
    }

    @Override
    public void notSelect() {
        dialog.dismiss();
    }

    @Override
    public void uploadSuccess() {
        // The presenter may report success from a worker thread, so reading the text box, posting
        // the request and finishing are moved onto the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.put("type", type);
                params.put("content", edtContent.getText().toString());
                if (type == 1) {
                    // The presenter supplies the image URLs as a JSON string, which is parsed into
                    // an array so it is sent as structured data instead of as text.
                    params.put("images", JSONArray.parseArray(upLoadPresenter.getJsonImgUrls()));
                }
                if (type == 2) {
                    params.put("videoUrl", upLoadPresenter.getVideoUrl());
                    params.put("videoImage", upLoadPresenter.getVideoImage());
                }

                // Product ids are stored as strings and sent as numbers; for example, ids "12" and
                // "7" become [12,7], and a non-numeric id makes parseInt throw a
                // NumberFormatException.
                if (momentDataList != null && momentDataList.size() > 0) {
                    List<Integer> itemIds = new ArrayList<>();
                    for (MomentData momentData : momentDataList) {
                        itemIds.add(Integer.parseInt(momentData.getId()));
                    }
                    params.put("itemIds", JSONArray.parseArray(JSON.toJSONString(itemIds)));
                }

                // The response data is not read; on success the dialog is dismissed, a toast is
                // shown, PublishEvent is posted to any subscribers and the screen finishes.
                HttpTool.HttpPost(0, mActivity, Urls.INSTANCE.momnet(), params, new HttpResponseAdapter() {
                    @Override
                    protected void onResultData(int resultCode, int statusCode, Object data) {
                        super.onResultData(resultCode, statusCode, data);
                        dialog.dismiss();
                        ToastUtils.show(mActivity, "发布成功");
                        EventBus.getDefault().post(new PublishEvent());
                        finish();
                    }

                    @Override
                    protected void noResults() {
                        // With no result the screen still closes, but no toast is shown and no
                        // PublishEvent is posted.
                        super.noResults();
                        dialog.dismiss();
                        finish();
                    }
                }, new TypeToken<BaseResult<OSSAccess>>() {
                }.getType());
            }
        });
    }

    @Override
    public void videoSizeOut() {
        ToastUtils.show(mActivity, "视频时长超过10秒，请重新选择");
    }

    @Override
    public void uploadFail() {
        dialog.dismiss();
        ToastUtils.show(mActivity, "上传失败");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results for both images and video are handed to the presenter, which decides
        // which callback to send back.
        upLoadPresenter.getImgBitmapList(requestCode, resultCode, data);
    }

    @Override
    public void showLoading(boolean isShow, String msg) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(true);//设置进度条是否可以按退回键取消
            dialog.setCanceledOnTouchOutside(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(msg);
        }
        if (isShow) {
            dialog.show();
        } else {
            dialog.dismiss();
        }
    }

    @OnClick({R.id.tv_bar_right, R.id.ly_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ly_select:
                // The limit of three is checked only here, before the search page opens, and not
                // when a product is added.
                if (momentDataList != null && momentDataList.size() >= 3) {
                    ToastUtils.show(mActivity, "最多关联3个商品哦~");
                } else {
                    // Registers this activity with the ChannelHelper singleton before opening the
                    // search page, so the chosen product comes back through setMomentData.
                    ChannelHelper.INSTANCE.setMomentDataSetListener(this);
                    ContextTools.goWxPageActivity(mActivity, "#classify/search?action=1");
                }
                break;
            case R.id.tv_bar_right:
                if (dialog == null) {
                    dialog = new ProgressDialog(this);
                    dialog.setCancelable(true);//设置进度条是否可以按退回键取消
                    dialog.setCanceledOnTouchOutside(false);
                }
                // Images use a spinner, while video uses a horizontal bar so that videoProcess can
                // show upload progress.
                if (type == 1) {
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setMessage("正在发布");
                } else {
                    dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    dialog.setMessage("正在上传");
                }
                dialog.show();
                // Uploading needs a fresh credential first; once the presenter's upload succeeds
                // it calls uploadSuccess, which sends the post itself.
                HttpTool.HttpGet(0, mActivity, Urls.INSTANCE.credential(), new HttpResponseAdapter() {
                    @Override
                    protected void onResultData(int resultCode, int statusCode, Object data) {
                        super.onResultData(resultCode, statusCode, data);
                        final OSSAccess credential = (OSSAccess) data;
                        if (credential != null) {
                            if (type == 1) {
                                upLoadPresenter.uploadImg(credential.getAccessKeySecret(), credential.getAccessKeyId(), credential.getSecurityToken());
                            } else {
                                upLoadPresenter.uploadVideo(credential.getAccessKeySecret(), credential.getAccessKeyId(), credential.getSecurityToken());
                            }
                        }
                    }

                    @Override
                    protected void noResults() {
                        super.noResults();
                        dialog.dismiss();
                    }
                }, new TypeToken<BaseResult<OSSAccess>>() {
                }.getType());
                break;
        }
    }

    @Override
    public void setMomentData(MomentData data) {
        if (momentDataList == null) {
            momentDataList = new ArrayList<>();
        }
        momentDataList.add(data);
        renderShopLayout();
    }

    /**
     * Rebuilds every product card from momentDataList, so the count text and each delete button's
     * position tag always match the list.
     */
    private void renderShopLayout() {
        lyShop.removeAllViews();
        tvShopCount.setText("(" + momentDataList.size() + "/3)");
        for (int i = 0; i < momentDataList.size(); i++) {
            final MomentData momentData = momentDataList.get(i);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_discovery_shop, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With more than one product, each card takes 3/7 of the display width plus a 9 dp
            // right margin, for example 1080 * 3 / 7 = 462 pixels; a single card takes the display
            // width less 25 dp.
            if (momentDataList.size() > 1) {
                params.width = (ScreenUtils.getDisplayWidth(mActivity) * 3 / 7);
                params.rightMargin = ScreenUtils.dip2px(mActivity, 9f);
            } else {
                params.width = ScreenUtils.getDisplayWidth(mActivity) - ScreenUtils.dip2px(mActivity, 25);
            }
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);

            if (momentData.getName() != null) {
                TextView tvShopName = view.findViewById(R.id.tv_shop_name);
                tvShopName.setText(momentData.getName());
            }

            ImageView ivShopImg = view.findViewById(R.id.iv_shop_img);
            ImageLoader.display(mActivity, ivShopImg, momentData.getShowImageUri());
            View ivShopDel = view.findViewById(R.id.iv_shop_del);
            ivShopDel.setVisibility(View.VISIBLE);
            // The delete button is tagged with its list position; removing an item and rebuilding
            // gives the remaining cards new positions.
            ivShopDel.setTag(i);
            ivShopDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = Integer.parseInt(view.getTag().toString());
                    // The size check ignores a tag that no longer points into the list.
                    if (momentDataList != null && momentDataList.size() > index) {
                        momentDataList.remove(index);
                        renderShopLayout();
                    }
                }
            });
            lyShop.addView(view);
        }
    }
}
