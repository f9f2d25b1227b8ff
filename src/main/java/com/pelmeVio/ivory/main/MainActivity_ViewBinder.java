/*
 * Gives ButterKnife a binder that creates a MainActivity_ViewBinding for the target activity from
 * its finder and source.
 */
package com.pelmeVio.ivory.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainActivity_ViewBinder implements ViewBinder<MainActivity> {
  @Override public Unbinder bind(Finder finder, MainActivity target, Object source) {
    return new MainActivity_ViewBinding<>(target, finder, source);
  }
}
