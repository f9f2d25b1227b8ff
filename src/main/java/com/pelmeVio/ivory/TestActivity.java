/*
 * Shows a demo card carousel. A CardPagerAdapter is set on the CustomViewPager and filled with
 * four fixed image urls. Page selections are shown in tvPosition, and scroll offsets are logged. A
 * PageTransformer with scaling is installed, and auto-scroll starts.
 */
package com.pelmeVio.ivory;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmeVio.ivory.extend.adapter.CardPagerAdapter;
import com.pelmeVio.ivory.extend.adapter.PageTransformer;
import com.pelmeVio.ivory.weight.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends AppCompatActivity {

  private PageTransformer mCardPageTransformer;
  private CardPagerAdapter mCardAdapter;
  @BindView(R.id.tv_title) TextView tvTitle;
  @BindView(R.id.tv_desc) TextView tvDesc;
  @BindView(R.id.tv_position) TextView tvPosition;
  @BindView(R.id.tv_count) TextView tvCount;
  @BindView(R.id.viewpager) CustomViewPager mViewPager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_carousel);

    ButterKnife.bind(this);

    initView();
  }

  /**
   * Initialised before onCreate, and each initView call appends four more urls.
   */
  List<String> stringList = new ArrayList<>();

  void initView() {
    mCardAdapter = new CardPagerAdapter();
    // The adapter is attached before it has data, and setData fills it afterwards.
    mViewPager.setAdapter(mCardAdapter);

    stringList.add("http://img.hb.aicdn.com/020ee225602721d71e3c6fea4a6213ac91c2838d29c10-d69PWL_fw658");
    stringList.add(
        "http://img.hb.aicdn.com/a80477dd6a6654c7d4c80f700a85956b185637cb45fab-PzUEs9_fw658");
    stringList.add("http://img.hb.aicdn.com/469a2761deb7ecf22391b0bafd11fe163ab15f3f6258c-FiyCY5_fw658");
    stringList.add("http://img.hb.aicdn.com/b3e11e5dc5c2ad12bbb19a4285b69ebd13ec3cb35f503-z9MIDZ_fw658");

    mCardAdapter.setData(stringList);
    mViewPager.setCurrentItem(0);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
        Log.i("position-Offset-Pixels",
            position + "-" + positionOffset + "-" + positionOffsetPixels);
      }

      @Override public void onPageSelected(int position) {
        // Positions are zero-based, so the second card shows "1".
        tvPosition.setText(String.valueOf(position));
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });

    // The transformer is given both the pager and the adapter.
    mCardPageTransformer = new PageTransformer(mViewPager,mCardAdapter);
    // Passing false keeps ViewPager's normal child drawing order.
    mViewPager.setPageTransformer(false,mCardPageTransformer);

    mCardPageTransformer.enableScaling(true);
    // Auto-scroll starts only after the adapter, listener and transformer are in place.
    mViewPager.startAutoScroll();
  }
}
