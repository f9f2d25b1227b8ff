/*
 * Creates a DiscoveryAdapter$VideoViewHolder_ViewBinding for each bind call and returns it as the
 * Unbinder the caller keeps to release the views later.
 */
package com.pelmeVio.ivory.main.discovery;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds VideoViewHolder's player together with BaseViewHolder's views.
 */
public final class DiscoveryAdapter$VideoViewHolder_ViewBinder implements ViewBinder<DiscoveryAdapter.VideoViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DiscoveryAdapter.VideoViewHolder target, Object source) {
    return new DiscoveryAdapter$VideoViewHolder_ViewBinding<>(target, finder, source);
  }
}
