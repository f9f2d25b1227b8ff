/*
 * Supplies the binding for the publish activity: bind only constructs a
 * DiscoveryPubulishActivity_ViewBinding, whose constructor does the lookups, and returns it as the
 * Unbinder.
 */
package com.pelmeVio.ivory.main.discovery;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscoveryPubulishActivity_ViewBinder implements ViewBinder<DiscoveryPubulishActivity> {
  @Override
  public Unbinder bind(Finder finder, DiscoveryPubulishActivity target, Object source) {
    return new DiscoveryPubulishActivity_ViewBinding<>(target, finder, source);
  }
}
