/*
 * Binds a DiscoveryAdapter.BaseViewHolder's views by passing the finder, holder and source to a
 * new BaseViewHolder binding, which it returns as the Unbinder.
 */
package com.pelmeVio.ivory.main.discovery;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscoveryAdapter$BaseViewHolder_ViewBinder implements ViewBinder<DiscoveryAdapter.BaseViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DiscoveryAdapter.BaseViewHolder target, Object source) {
    return new DiscoveryAdapter$BaseViewHolder_ViewBinding<>(target, finder, source);
  }
}
