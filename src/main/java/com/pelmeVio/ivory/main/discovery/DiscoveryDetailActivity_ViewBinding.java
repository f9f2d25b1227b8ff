/*
 * Butter Knife binding for the detail activity: the constructor looks up each view by its resource
 * id in the given source and assigns it to the matching field of the target, and unbind later sets
 * those same fields back to null. The binding keeps the target only between the two calls, so
 * unbind works exactly once.
 */
package com.pelmeVio.ivory.main.discovery;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import cn.jzvd.JZVideoPlayerStandard;

import com.pelmeVio.ivory.R;
import com.youth.banner.Banner;

public class DiscoveryDetailActivity_ViewBinding<T extends DiscoveryDetailActivity> implements Unbinder {
  protected T target;

  public DiscoveryDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: Butter Knife throws if the id is missing from the layout or the
    // view is not of the requested class, using the quoted field name in the message, so a layout
    // change that drops or retypes one of these views fails here at bind time.
    target.tvBarTitle = finder.findRequiredViewAsType(source, R.id.tv_bar_title, "field 'tvBarTitle'", TextView.class);
    target.imgBarRight = finder.findRequiredViewAsType(source, R.id.img_bar_right, "field 'imgBarRight'", ImageView.class);
    target.videoplayer = finder.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", JZVideoPlayerStandard.class);
    target.banner = finder.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.lyTit = finder.findRequiredViewAsType(source, R.id.ly_tit, "field 'lyTit'", RelativeLayout.class);
    target.ivIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTit = finder.findRequiredViewAsType(source, R.id.tv_tit, "field 'tvTit'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvRecommend = finder.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
    target.tvCon = finder.findRequiredViewAsType(source, R.id.tv_con, "field 'tvCon'", TextView.class);
    target.ivShare = finder.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.tvShareCount = finder.findRequiredViewAsType(source, R.id.tv_share_count, "field 'tvShareCount'", TextView.class);
    target.ivLike = finder.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.tvLikeCount = finder.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    target.tvDel = finder.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
    target.lyShop = finder.findRequiredViewAsType(source, R.id.ly_shop, "field 'lyShop'", LinearLayout.class);
    target.lyError = finder.findRequiredViewAsType(source, R.id.ly_error, "field 'lyError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvBarTitle = null;
    target.imgBarRight = null;
    target.videoplayer = null;
    target.banner = null;
    target.lyTit = null;
    target.ivIcon = null;
    target.tvTit = null;
    target.tvTime = null;
    target.tvRecommend = null;
    target.tvCon = null;
    target.ivShare = null;
    target.tvShareCount = null;
    target.ivLike = null;
    target.tvLikeCount = null;
    target.tvDel = null;
    target.lyShop = null;
    target.lyError = null;

    // Clearing the target last is what makes any later unbind call hit the check above.
    this.target = null;
  }
}
