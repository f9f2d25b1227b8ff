/*
 * Adds the image holder's grid and single image on top of what the base holder binding already
 * binds.
 */
package com.pelmeVio.ivory.main.discovery;

import android.widget.GridLayout;
import android.widget.ImageView;

import butterknife.internal.Finder;

import com.pelmeVio.ivory.R;

public class DiscoveryAdapter$ImgViewHolder_ViewBinding<T extends DiscoveryAdapter.ImgViewHolder> extends DiscoveryAdapter$BaseViewHolder_ViewBinding<T> {
  public DiscoveryAdapter$ImgViewHolder_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.gridImgLayout = finder.findRequiredViewAsType(source, R.id.grid_img, "field 'gridImgLayout'", GridLayout.class);
    target.itemImg = finder.findRequiredViewAsType(source, R.id.item_img, "field 'itemImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local before super.unbind(), so the two subclass fields are still cleared on this
    // holder even if the base unbind resets the field.
    T target = this.target;
    super.unbind();

    target.gridImgLayout = null;
    target.itemImg = null;
  }
}
