/*
 * Lets ButterKnife bind a CarouselView by creating a CarouselView_ViewBinding, which finds the
 * views and serves as the Unbinder.
 */
package com.pelmeVio.ivory.extend.component;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CarouselView_ViewBinder implements ViewBinder<CarouselView> {
  @Override
  public Unbinder bind(Finder finder, CarouselView target, Object source) {
    return new CarouselView_ViewBinding<>(target, finder, source);
  }
}
