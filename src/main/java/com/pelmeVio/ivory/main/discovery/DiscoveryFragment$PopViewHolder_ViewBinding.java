/*
 * Butter Knife binding for the publish popup holder: the constructor fills its three text-view
 * fields from the popup view by resource id, failing if any is missing or of another type, and
 * unbind nulls them once. PopViewHolder's constructor triggers this binding and discards the
 * returned Unbinder.
 */
package com.pelmeVio.ivory.main.discovery;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelmeVio.ivory.R;

public class DiscoveryFragment$PopViewHolder_ViewBinding<T extends DiscoveryFragment.PopViewHolder> implements Unbinder {
  protected T target;

  public DiscoveryFragment$PopViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.tvImg = finder.findRequiredViewAsType(source, R.id.tv_img, "field 'tvImg'", TextView.class);
    target.tvVideo = finder.findRequiredViewAsType(source, R.id.tv_video, "field 'tvVideo'", TextView.class);
    target.tvAbolish = finder.findRequiredViewAsType(source, R.id.tv_abolish, "field 'tvAbolish'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvImg = null;
    target.tvVideo = null;
    target.tvAbolish = null;

    this.target = null;
  }
}
