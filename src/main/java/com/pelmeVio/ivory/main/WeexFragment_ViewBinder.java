/*
 * Gives ButterKnife a binder that creates a WeexFragment_ViewBinding for the target fragment from
 * its finder and source.
 */
package com.pelmeVio.ivory.main;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WeexFragment_ViewBinder implements ViewBinder<WeexFragment> {
  @Override public Unbinder bind(Finder finder, WeexFragment target, Object source) {
    return new WeexFragment_ViewBinding<>(target, finder, source);
  }
}
