/*
 * Generated Butter Knife binder whose bind returns a new DiscoveryPageFragment_ViewBinding made
 * from target, finder and source as the Unbinder.
 */
package com.pelmeVio.ivory.main.discovery;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class DiscoveryPageFragment_ViewBinder implements ViewBinder<DiscoveryPageFragment> {
  @Override
  public Unbinder bind(Finder finder, DiscoveryPageFragment target, Object source) {
    return new DiscoveryPageFragment_ViewBinding<>(target, finder, source);
  }
}
