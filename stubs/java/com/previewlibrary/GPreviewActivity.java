// Stand-in for ZoomPreviewPicture's preview screen (com.previewlibrary), written from the app's
// callers, not from the library's source. Shows the images in a ViewPager through the loader
// given to ZoomMediaLoader, with an "i/n" label; a tap closes it when single fling is set.
package com.previewlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.previewlibrary.enitity.ThumbViewInfo;

import java.util.ArrayList;

public class GPreviewActivity extends Activity {
    static final String EXTRA_DATA = "imagePaths";
    static final String EXTRA_POSITION = "position";
    static final String EXTRA_SINGLE_FLING = "isSingleFling";

    private ArrayList<ThumbViewInfo> items;
    private TextView label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
        if (items == null) {
            items = new ArrayList<>();
        }
        final boolean singleFling = getIntent().getBooleanExtra(EXTRA_SINGLE_FLING, false);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // This is a plain ImageView with no pinch zoom, unlike the library's zoomable
                // preview page.
                ImageView image = new ImageView(GPreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (singleFling) {
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ZoomMediaLoader.getInstance().getLoader().displayImage(GPreviewActivity.this, items.get(position).getUrl(), image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showLabel(position);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        label = new TextView(this);
        label.setTextColor(Color.WHITE);
        label.setTextSize(16);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        setContentView(root);
        pager.setCurrentItem(position, false);
        showLabel(pager.getCurrentItem());
    }

    private void showLabel(int position) {
        label.setText(items.isEmpty() ? "" : (position + 1) + "/" + items.size());
    }

    @Override
    public void finish() {
        super.finish();
        // Closing skips the shrink-back animation to the thumbnail's bounds that the library
        // plays, because this stub never reads the bounds.
        overridePendingTransition(0, 0);
    }
}
