/*
 * Extends the base holder binding with the video player view. The constructor runs the base
 * bindings first, and unbind releases the base bindings before it nulls the player.
 */
package com.pelmeVio.ivory.main.discovery;

import butterknife.internal.Finder;

import cn.jzvd.JZVideoPlayerStandard;

import com.pelmeVio.ivory.R;

public class DiscoveryAdapter$VideoViewHolder_ViewBinding<T extends DiscoveryAdapter.VideoViewHolder> extends DiscoveryAdapter$BaseViewHolder_ViewBinding<T> {
  public DiscoveryAdapter$VideoViewHolder_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.jzVideoPlayer = finder.findRequiredViewAsType(source, R.id.videoplayer, "field 'jzVideoPlayer'", JZVideoPlayerStandard.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.jzVideoPlayer = null;
  }
}
