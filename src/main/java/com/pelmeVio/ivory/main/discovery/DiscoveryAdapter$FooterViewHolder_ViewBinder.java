/*
 * Binds a DiscoveryAdapter.FooterViewHolder by creating a FooterViewHolder binding from the
 * finder, holder and source and returning it as the Unbinder.
 */
package com.pelmeVio.ivory.main.discovery;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscoveryAdapter$FooterViewHolder_ViewBinder implements ViewBinder<DiscoveryAdapter.FooterViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DiscoveryAdapter.FooterViewHolder target, Object source) {
    return new DiscoveryAdapter$FooterViewHolder_ViewBinding<>(target, finder, source);
  }
}
