/*
 * Butter Knife entry point for the publish popup's holder: bind just creates a
 * DiscoveryFragment$PopViewHolder_ViewBinding for the given finder, target and source.
 */
package com.pelmeVio.ivory.main.discovery;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscoveryFragment$PopViewHolder_ViewBinder implements ViewBinder<DiscoveryFragment.PopViewHolder> {
  @Override
  public Unbinder bind(Finder finder, DiscoveryFragment.PopViewHolder target, Object source) {
    return new DiscoveryFragment$PopViewHolder_ViewBinding<>(target, finder, source);
  }
}
