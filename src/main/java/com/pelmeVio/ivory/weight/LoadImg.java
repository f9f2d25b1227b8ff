/*
 * An ImageView that plays a frame animation while attached to a window and hides itself when
 * detached.
 */
package com.pelmeVio.ivory.weight;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelmeVio.ivory.R;

public class LoadImg extends ImageView {
    public LoadImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadImg(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimat();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimat();
    }

    public void startAnimat() {
        setVisibility(VISIBLE);
        // A new drawable is fetched on each start. The cast needs the resource to be an
        // AnimationDrawable.
        AnimationDrawable  frameAnim = (AnimationDrawable) ContextCompat.getDrawable(getContext(),R.drawable.layout_img_anim);
        setImageDrawable(frameAnim);
        frameAnim.start();
    }

    public void stopAnimat() {
        // Clearing the drawable drops the running animation along with hiding the view.
        setVisibility(GONE);
        setImageDrawable(null);
    }
}
