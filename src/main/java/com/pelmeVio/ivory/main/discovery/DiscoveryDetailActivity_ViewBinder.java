/*
 * Butter Knife entry point for the detail activity: bind hands the finder, target and source
 * straight to a new DiscoveryDetailActivity_ViewBinding, which does all the view lookups.
 */
package com.pelmeVio.ivory.main.discovery;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscoveryDetailActivity_ViewBinder implements ViewBinder<DiscoveryDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, DiscoveryDetailActivity target, Object source) {
    return new DiscoveryDetailActivity_ViewBinding<>(target, finder, source);
  }
}
