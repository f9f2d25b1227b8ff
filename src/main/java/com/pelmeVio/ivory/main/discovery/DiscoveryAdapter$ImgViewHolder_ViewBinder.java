/*
 * Creates a DiscoveryAdapter$ImgViewHolder_ViewBinding for each bind call. The caller must keep
 * the returned Unbinder to release the views later.
 */
package com.pelmeVio.ivory.main.discovery;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds ImgViewHolder's own views together with those of BaseViewHolder.
 */
public final class DiscoveryAdapter$ImgViewHolder_ViewBinder implements ViewBinder<DiscoveryAdapter.ImgViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DiscoveryAdapter.ImgViewHolder target, Object source) {
    return new DiscoveryAdapter$ImgViewHolder_ViewBinding<>(target, finder, source);
  }
}
