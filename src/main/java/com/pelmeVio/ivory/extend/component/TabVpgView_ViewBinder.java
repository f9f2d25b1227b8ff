/*
 * Lets ButterKnife bind a TabVpgView by creating a TabVpgView_ViewBinding for the given target and
 * source.
 */
package com.pelmeVio.ivory.extend.component;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TabVpgView_ViewBinder implements ViewBinder<TabVpgView> {
  @Override
  public Unbinder bind(Finder finder, TabVpgView target, Object source) {
    return new TabVpgView_ViewBinding<>(target, finder, source);
  }
}
