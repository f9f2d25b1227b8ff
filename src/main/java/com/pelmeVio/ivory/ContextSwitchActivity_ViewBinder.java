/*
 * Hands ButterKnife a new ContextSwitchActivity_ViewBinding, which looks up that activity's views
 * and wires its confirm click.
 */
package com.pelmeVio.ivory;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContextSwitchActivity_ViewBinder implements ViewBinder<ContextSwitchActivity> {
  @Override
  public Unbinder bind(Finder finder, ContextSwitchActivity target, Object source) {
    return new ContextSwitchActivity_ViewBinding<>(target, finder, source);
  }
}
