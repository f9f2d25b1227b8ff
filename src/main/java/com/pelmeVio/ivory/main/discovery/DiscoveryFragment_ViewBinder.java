/*
 * Butter Knife entry point for DiscoveryFragment: bind only constructs a
 * DiscoveryFragment_ViewBinding from the given finder, target and source.
 */
package com.pelmeVio.ivory.main.discovery;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscoveryFragment_ViewBinder implements ViewBinder<DiscoveryFragment> {
  @Override
  public Unbinder bind(Finder finder, DiscoveryFragment target, Object source) {
    return new DiscoveryFragment_ViewBinding<>(target, finder, source);
  }
}
