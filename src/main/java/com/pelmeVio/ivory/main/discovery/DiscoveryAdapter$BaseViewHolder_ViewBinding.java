/*
 * Looks up the twelve views that every discovery row shares and stores them in the holder's
 * fields, then clears them again on unbind. Each lookup goes through the finder with a
 * required-view call typed to the field's widget class. Each call also carries a field label for
 * its failure message. The holder stays referenced until unbind, which nulls every field and then
 * the held reference.
 */
package com.pelmeVio.ivory.main.discovery;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelmeVio.ivory.R;

public class DiscoveryAdapter$BaseViewHolder_ViewBinding<T extends DiscoveryAdapter.BaseViewHolder> implements Unbinder {
  protected T target;

  public DiscoveryAdapter$BaseViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.container = finder.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.ivIcon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTit = finder.findRequiredViewAsType(source, R.id.tv_tit, "field 'tvTit'", TextView.class);
    target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvRecommend = finder.findRequiredViewAsType(source, R.id.tv_recommend, "field 'tvRecommend'", TextView.class);
    target.tvCon = finder.findRequiredViewAsType(source, R.id.tv_con, "field 'tvCon'", TextView.class);
    target.lyShop = finder.findRequiredViewAsType(source, R.id.ly_shop, "field 'lyShop'", LinearLayout.class);
    target.ivShare = finder.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.tvShareCount = finder.findRequiredViewAsType(source, R.id.tv_share_count, "field 'tvShareCount'", TextView.class);
    target.ivLike = finder.findRequiredViewAsType(source, R.id.iv_like, "field 'ivLike'", ImageView.class);
    target.tvLikeCount = finder.findRequiredViewAsType(source, R.id.tv_like_count, "field 'tvLikeCount'", TextView.class);
    target.tvDel = finder.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.container = null;
    target.ivIcon = null;
    target.tvTit = null;
    target.tvTime = null;
    target.tvRecommend = null;
    target.tvCon = null;
    target.lyShop = null;
    target.ivShare = null;
    target.tvShareCount = null;
    target.ivLike = null;
    target.tvLikeCount = null;
    target.tvDel = null;

    // Dropping the holder reference last is what makes the check above fail on any later call.
    this.target = null;
  }
}
