/*
 * Feeds a RecyclerView with discovery posts, each shown as an image post or a video post, plus an
 * optional trailing footer row for load-more status. Callers replace or extend the list through
 * setData, addData and updateData, toggle the footer with isShowFooter and set its text state with
 * setFooterState. getItemViewType maps each position to a post's own type or to the footer,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills the shared header,
 * counts, shop strip and media. Share, like and delete taps go to a UserClickListener by post id
 * or position, and like taps by a logged-in user also update the local post and rebind.
 */
package com.pelmeVio.ivory.main.discovery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.main.bean.Shop;
import com.pelmeVio.ivory.util.ContextTools;
import com.pelmeVio.ivory.util.DateUtil;
import com.pelmeVio.ivory.util.ImageLoader;
import com.pelmeVio.ivory.util.LoginHelper;
import com.pelmeVio.ivory.util.ScreenUtils;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for the footer row; post types 1 (image) and 2 (video) come from each post's
     * getType, and any other post type falls back to the image layout.
     */
    private static final int TYPE_FOOTER = 5;
    private Context mContext;
    private List<DiscoveryData> mData;
    /**
     * When true, one extra row is appended after the posts and getItemViewType reports it as
     * TYPE_FOOTER.
     */
    private boolean mShowFooter = false;
    /**
     * Footer text state read when the footer is bound: 0 means loading with a spinner, 1 means no
     * more data without it.
     */
    private int footerState = 0;
    private UserClickListener userClickListener;

    public DiscoveryAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<DiscoveryData> data) {
        // Keeps the caller's list itself rather than a copy, so later addData or updateData calls
        // change that same list.
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setUserClickListener(UserClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }

    /**
     * 数据动态加载
     * @param data
     */
    public void addData(List<DiscoveryData> data) {
        // Creates the list first if setData was never called, then appends and redraws every row.
        if (null == mData) {
            mData = new ArrayList<>();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     * @param data
     */
    public void updateData(List<DiscoveryData> data) {
        // Clears the held list before adding, so afterwards the adapter holds exactly the given
        // items; an empty list leaves only the footer, if shown.
        if (null == mData) {
            mData = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public List<DiscoveryData> getData() {
        // Returns the live list, so changes made through it show after the next notify.
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a footer every position is a post; with one, the last position is the footer.
        // Example: 3 posts plus footer gives a count of 4, so position 3 returns 5 and positions 0
        // to 2 return their post types.
        return !mShowFooter ? mData.get(position).getType() : position + 1 == getItemCount() ? TYPE_FOOTER : mData.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 2 gets the video layout, TYPE_FOOTER the footer layout, and 1 or any unknown type
        // the image layout.
        switch (viewType) {
            case 1://图片
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_img, parent, false);
                holder = new ImgViewHolder(view, mContext);
                break;
            case 2://视频
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_video, parent, false);
                holder = new VideoViewHolder(view);
                break;
            case TYPE_FOOTER:/*底部view*/
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footer, parent, false);
                // Gives the footer full width and wrap-content height whatever its layout file
                // sets.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new FooterViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_img, parent, false);
                holder = new ImgViewHolder(view, mContext);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Image and video holders share this branch; the footer holder is handled at the end.
        if (holder instanceof BaseViewHolder) {
            BaseViewHolder vh = (BaseViewHolder) holder;
            if (null != vh) {
                final DiscoveryData data = mData.get(position);
                if (null != data) {
                    // Click listeners read mData at the position captured during this bind, not at
                    // the time of the click.
                    vh.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContextTools.goDiscoveryDetailActivity(mContext, mData.get(position));
                        }
                    });
                    // A missing user passes a null avatar URL to the loader.
                    ImageLoader.load(mContext, data.getUser() == null ? null : data.getUser().getAvatar(), vh.ivIcon);
                    if (data.getUser() != null && !TextUtils.isEmpty(data.getUser().getNickname())) {
                        vh.tvTit.setText(data.getUser().getNickname());
                    }
                    // Empty content hides the text and also clears it, so a reused holder does not
                    // keep the previous post's text.
                    if (!TextUtils.isEmpty(data.getContent())) {
                        vh.tvCon.setVisibility(View.VISIBLE);
                        vh.tvCon.setText(data.getContent());
                    } else {
                        vh.tvCon.setVisibility(View.GONE);
                        vh.tvCon.setText("");
                    }
                    vh.tvTime.setText(DateUtil.formatTime2String(data.getCreateTime(), true));
                    // The recommend badge shows only for a positive recommend time.
                    if (data.getRecommendTime() > 0) {
                        vh.tvRecommend.setVisibility(View.VISIBLE);
                        vh.tvRecommend.setBackgroundResource(R.drawable.ico_jing_green);
                    } else {
                        vh.tvRecommend.setVisibility(View.GONE);
                    }
                    vh.tvShareCount.setText(String.valueOf(data.getShareNum()));
                    vh.tvLikeCount.setText(String.valueOf(data.getLikeNum()));
                    //分享
                    vh.ivShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the position is forwarded; the listener looks up the post
                            // itself.
                            DiscoveryData discoveryBean = mData.get(position);
                            if (null != discoveryBean) {
                                if (userClickListener != null)
                                    userClickListener.shareClick(position);
                            }
                        }
                    });
                    //点赞
                    if (data.getILike() == 0) {
                        // With getILike() equal to 0 the row shows ico_liked; a tap reports
                        // likeClick(false, id) and, if logged in, sets the flag to 1 and lowers
                        // the count by one, then rebinds so the icon and listener switch to the
                        // other branch.
                        vh.ivLike.setImageResource(R.drawable.ico_liked);
                        vh.ivLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener is called before the login check, so it hears every
                                // tap even when the local state is left unchanged.
                                if (userClickListener != null)
                                    userClickListener.likeClick(false, mData.get(position).getId());
                                if (LoginHelper.isLogin()) {
                                    mData.get(position).setILike(1);
                                    mData.get(position).setLikeNum(mData.get(position).getLikeNum() - 1);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        // Mirror case: ico_like is shown, a tap reports likeClick(true, id), and a
                        // logged-in tap resets the flag to 0 and raises the count by one. Example:
                        // likeNum 7 becomes 8.
                        vh.ivLike.setImageResource(R.drawable.ico_like);
                        vh.ivLike.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (userClickListener != null)
                                    userClickListener.likeClick(true, mData.get(position).getId());
                                if (LoginHelper.isLogin()) {
                                    mData.get(position).setILike(0);
                                    mData.get(position).setLikeNum(mData.get(position).getLikeNum() + 1);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                    // Delete is offered only when the post's user id, as a string, equals the
                    // logged-in uid.
                    if (null != data.getUser() && String.valueOf(data.getUser().getId()).equals(LoginHelper.getUid())) {
                        vh.tvDel.setVisibility(View.VISIBLE);
                        vh.tvDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (userClickListener != null)
                                    userClickListener.delete(mData.get(position).getId(), position);
                            }
                        });
                    } else {
                        vh.tvDel.setVisibility(View.GONE);
                    }
                    // The shop strip is rebuilt on each bind and hidden when the post has no
                    // items.
                    if (null != data.getMomentItem() && data.getMomentItem().size() > 0) {
                        vh.lyShop.setVisibility(View.VISIBLE);
                        renderShopLayout(vh.lyShop, data.getMomentItem());
                    } else {
                        vh.lyShop.setVisibility(View.GONE);
                    }
                    if (holder instanceof ImgViewHolder) {
                        //文本图片布局
                        ImgViewHolder imgViewHolder = (ImgViewHolder) holder;
                        if (imgViewHolder != null) {
                            List<String> momentImgs = data.getMomentImage();
                            // With no images both the grid and the single-image view are hidden
                            // and the bind ends here, since nothing below applies.
                            if (momentImgs == null) {
                                imgViewHolder.gridImgLayout.setVisibility(View.GONE);
                                imgViewHolder.itemImg.setVisibility(View.GONE);
                                return;
                            } else if (momentImgs.size() == 0) {
                                imgViewHolder.gridImgLayout.setVisibility(View.GONE);
                                imgViewHolder.itemImg.setVisibility(View.GONE);
                                return;
                            }
                            String dot;
                            //大于2张，则全部使用缩略图
                            if (momentImgs.size() > 2) {
                                dot = "-300x300";
                            } else {
                                dot = "-1000";
                            }
                            //先清空list内容
                            imgViewHolder.clean();
                            // Both preview lists were just cleared, so the indexes added below
                            // start at 0. A single image uses the full-width itemImg with index 0;
                            // two or more use the grid.
                            if (momentImgs.size() == 1) {
                                //初始化正常布局
                                imgViewHolder.gridImgLayout.setVisibility(View.GONE);
                                imgViewHolder.itemImg.setVisibility(View.VISIBLE);
                                ImageLoader.display(mContext, imgViewHolder.itemImg, momentImgs.get(0) + dot);
                                imgViewHolder.itemImg.setTag(R.id.indexTag, 0);
                                imgViewHolder.setImgListener(imgViewHolder.itemImg, momentImgs.get(0));
                            } else {
                                // Clears the single image so a reused holder shows nothing stale
                                // behind the grid.
                                imgViewHolder.itemImg.setImageBitmap(null);
                                imgViewHolder.gridImgLayout.setVisibility(View.VISIBLE);
                                imgViewHolder.itemImg.setVisibility(View.GONE);
                                // next_poi is the grid slot left blank: slot 2 for exactly four
                                // images, otherwise -1 so no slot is skipped.
                                int next_poi = 2;
                                //四张图片中间有一个空位
                                if (momentImgs.size() == 4) {
                                    //第三格留空
                                } else {
                                    next_poi = -1;
                                }
                                for (int i = 0; i < imgViewHolder.gridImgLayout.getChildCount(); i++) {
                                    final ImageView img = (ImageView) imgViewHolder.gridImgLayout.getChildAt(i);
                                    if (i == next_poi) {
                                        img.setVisibility(View.INVISIBLE);
                                        img.setImageBitmap(null);
                                    } else {
                                        // With a blank slot the image range grows by one and
                                        // images after it shift back one index. Example for four
                                        // images: slots 0, 1, 3 and 4 get images 0, 1, 2 and 3,
                                        // and slot 2 stays invisible.
                                        if (i < (next_poi > 0 ? momentImgs.size() + 1 : momentImgs.size())) {
                                            //设置图片时将数据下移一位(next_poi有值时，数据下移一位)
                                            img.setVisibility(View.VISIBLE);
                                            // The indexTag doubles as the preview start index;
                                            // setImgListener is called in slot order, so each
                                            // view's list index equals this tag.
                                            int indexTag = (next_poi > 0 && i >= next_poi) ? (i - 1) : i;
                                            img.setTag(R.id.indexTag, indexTag);
                                            imgViewHolder.setImgListener((ImageView) imgViewHolder.gridImgLayout.getChildAt(i), momentImgs.get(indexTag));
                                            ImageLoader.display(mContext, (ImageView) imgViewHolder.gridImgLayout.getChildAt(i), momentImgs.get(indexTag) + dot);
                                        } else {
                                            img.setImageBitmap(null);
                                            // For fewer than four images, slots past 2 leave the
                                            // layout, and slot 2 itself is gone on API 23 and up
                                            // but only invisible below it. Example: two images
                                            // fill slots 0 and 1, and slots 3 and up are gone.
                                            // With four or more images, unused slots stay
                                            // invisible and keep their space.
                                            if (i > 2 && momentImgs.size() < 4) {//少于2行则只显示两行图片
                                                img.setVisibility(View.GONE);
                                            } else {
                                                if (i == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    img.setVisibility(View.GONE);
                                                } else {
                                                    img.setVisibility(View.INVISIBLE);
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    } else if (holder instanceof VideoViewHolder) {
                        //视频播放布局
                        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                        if (videoViewHolder != null) {
                            // A post with no video URL hides the player and calls release on the
                            // reused player.
                            if (!TextUtils.isEmpty(data.getVideoUrl())) {
                                videoViewHolder.jzVideoPlayer.setVisibility(View.VISIBLE);
                                videoViewHolder.jzVideoPlayer.setUp(data.getVideoUrl(), JZVideoPlayer.SCREEN_WINDOW_LIST, "");
                            } else {
                                videoViewHolder.jzVideoPlayer.setVisibility(View.GONE);
                                videoViewHolder.jzVideoPlayer.release();
                            }
                            // The thumbnail gets the "-1000" suffix and is cleared when the post
                            // has no video image.
                            if (!TextUtils.isEmpty(data.getVideoImage())) {
                                ImageLoader.display(mContext, videoViewHolder.jzVideoPlayer.thumbImageView, data.getVideoImage() + "-1000");
                            } else {
                                videoViewHolder.jzVideoPlayer.thumbImageView.setImageBitmap(null);
                            }
                        }
                    }
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // States 0 and 1 each set the text and the spinner; any other value leaves the reused
            // footer as it was.
            if (footerState == 0) {
                footerViewHolder.moreDataMsg.setText("正在加载...");
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
            if (footerState == 1) {
                footerViewHolder.moreDataMsg.setText("没有更多了");
                footerViewHolder.progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Post count plus one when the footer is shown; with no list yet the count is just the
        // footer row or 0.
        int begin = mShowFooter ? 1 : 0;
        if (mData != null) {
            begin = mData != null ? mData.size() + begin : begin;
        }
        return begin;
    }

    /**
     * Footer visibility changes the item count, so every row is redrawn.
     */
    public void isShowFooter(boolean foterIsShow) {
        this.mShowFooter = foterIsShow;
        notifyDataSetChanged();
    }

    /**
     * 返回当前是foot还是数据状态
     *
     * @return
     */
    public boolean isShowFooter() {
        return this.mShowFooter;
    }

    public int getFooterState() {
        return footerState;
    }

    /**
     * Does not notify; the new state appears only when the footer is next bound.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
    }

    /**
     * Holds the views shared by image and video rows and limits post text to three lines ending
     * with an ellipsis.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.container)
        LinearLayout container;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_tit)
        TextView tvTit;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_recommend)
        TextView tvRecommend;
        @BindView(R.id.tv_con)
        TextView tvCon;
        @BindView(R.id.ly_shop)
        LinearLayout lyShop;
        @BindView(R.id.iv_share)
        ImageView ivShare;
        @BindView(R.id.tv_share_count)
        TextView tvShareCount;
        @BindView(R.id.iv_like)
        ImageView ivLike;
        @BindView(R.id.tv_like_count)
        TextView tvLikeCount;
        @BindView(R.id.tv_del)
        TextView tvDel;

        BaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            //设置默认行数
            tvCon.setMaxLines(3);
            //超出行数显示
            tvCon.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Adds the image grid and single-image view, sizes each grid cell as a square, and keeps the
     * bound image views and their preview entries in two lists at matching indexes for the
     * full-screen preview.
     */
    static class ImgViewHolder extends BaseViewHolder {
        @BindView(R.id.grid_img)
        GridLayout gridImgLayout;
        @BindView(R.id.item_img)
        ImageView itemImg;

        private Context mContext;

        private ArrayList<ImageView> imageViewList = new ArrayList<>();
        private ArrayList<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();

        ImgViewHolder(View itemView, Context context) {
            super(itemView);
            // Binds this class's own two fields; the base constructor has already bound the shared
            // ones.
            ButterKnife.bind(this, itemView);
            this.mContext = context;
            //设置各个图片的宽高
            int allwidth = ScreenUtils.getDisplayWidth(context) - ScreenUtils.dip2px(context, 40f);
            // Each cell is a third of the display width minus 40dp. Example: with a 1080 px
            // display and dip2px giving 120 px, cells are 960 / 3 = 320 px square.
            int itemwidth = allwidth / 3;

            for (int i = 0; i < gridImgLayout.getChildCount(); i++) {
                ImageView view = ((ImageView) gridImgLayout.getChildAt(i));
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = itemwidth;
                params.height = itemwidth;
                view.setLayoutParams(params);
            }
        }

        /**
         * Adds the view and its URL at the same index in the two lists; a tap opens the preview
         * over the whole list, starting at the tapped view's indexTag.
         */
        public void setImgListener(ImageView img, String url) {
            imageViewList.add(img);
            mThumbViewInfoList.add(new ThumbViewInfo(url));
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Bounds are read at tap time, so the preview starts from where each thumbnail
                    // sits on screen now; mContext must be an Activity for the cast below.
                    computeBoundsBackward();
                    GPreviewBuilder.from((Activity) mContext)
                            .setData(mThumbViewInfoList)
                            .setCurrentIndex(Integer.parseInt(String.valueOf(v.getTag(R.id.indexTag))))
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Dot)
                            .start();
                }
            });
        }

        /**
         * 清空内部数据
         */
        public void clean() {
            imageViewList.clear();
            mThumbViewInfoList.clear();
        }

        /**
         * 计算各图片在屏幕中的可见区域，作为预览的起始位置
         */
        private void computeBoundsBackward() {
            // Bounds are set only when both lists have the same length, pairing view and entry by
            // index.
            if (mThumbViewInfoList.size() == imageViewList.size()) {
                for (int i = 0; i < mThumbViewInfoList.size(); i++) {
                    final ImageView thumbView = imageViewList.get(i);
                    Rect bounds = new Rect();
                    if (null != thumbView) {
                        thumbView.getGlobalVisibleRect(bounds);
                    }
                    mThumbViewInfoList.get(i).setBounds(bounds);
                }
            }
        }

    }

    /**
     * Adds the video player to the shared row views.
     */
    static class VideoViewHolder extends BaseViewHolder {
        @BindView(R.id.videoplayer)
        JZVideoPlayerStandard jzVideoPlayer;

        VideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Removes the strip's old cards, then inflates one card per item, sizes it by item count and
     * wires it to open that item's goods page.
     */
    private void renderShopLayout(LinearLayout linearLayout, List<DiscoveryData.MomentItem> momentItems) {
        linearLayout.removeAllViews();
        for (int i = 0; i < momentItems.size(); i++) {
            final Shop item = momentItems.get(i).getItem();
            // Inflated with no parent, so the layout params below are set explicitly.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_discovery_shop, null);
            // The item id is stored as the view's tag and parsed back on click, so each card opens
            // its own item.
            view.setTag(Integer.valueOf(item.getId()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContextTools.goGoodsDetailPage(mContext, Integer.parseInt(v.getTag().toString()));
                }
            });
            //实现多个item均分的效果
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // One item spans the display width minus 39dp; two split that width evenly with a 9dp
            // right margin; three or more each take two fifths of the display. Example on 1080 px
            // with dip2px(39) = 117: one card is 963, two are 481 each, three or more are 432
            // each.
            if (momentItems.size() > 1) {
                if (momentItems.size() == 2) {
                    params.width = (ScreenUtils.getDisplayWidth(mContext) - ScreenUtils.dip2px(mContext, 39f)) / 2;
                    params.rightMargin = ScreenUtils.dip2px(mContext, 9f);
                } else {
                    params.width = ScreenUtils.getDisplayWidth(mContext) * 2 / 5;
                    params.rightMargin = ScreenUtils.dip2px(mContext, 9f);
                }
            } else {
                params.width = ScreenUtils.getDisplayWidth(mContext) - ScreenUtils.dip2px(mContext, 39f);
            }
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
            // The name is set only when present; the image URL gets the "-300x300" suffix.
            if (item.getName() != null) {
                ((TextView) view.findViewById(R.id.tv_shop_name)).setText(item.getName());
            }
            ImageView iv_shop_img = view.findViewById(R.id.iv_shop_img);
            ImageLoader.display(mContext, iv_shop_img, item.getShowImageUri() + "-300x300");
            linearLayout.addView(view);
        }
    }

    /**
     * Footer row holding the load layout, spinner and status text that onBindViewHolder switches
     * by footerState.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.load_layout) LinearLayout loadLayout;
        @BindView(R.id.progress_bar) ProgressBar progressBar;
        @BindView(R.id.more_data_msg) TextView moreDataMsg;

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
    /**
     * Row action callbacks; the adapter calls them only when a listener has been set.
     */
    public interface UserClickListener {
        void likeClick(boolean like, int id);/*like为TRUE时为点赞，否则取消赞*/

        void shareClick(int position); //分享

        /**
         * Receives the post id and the position captured when the row was bound.
         */
        void delete(int id,int position);
    }
}
