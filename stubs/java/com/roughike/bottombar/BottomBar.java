// Stand-in for BottomBar (com.roughike.bottombar): a small stand-in written from the app's
// callers, not from the library's source.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.support.annotation.IdRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs read from the XML named by the layout attribute bb_tabXmlResource, in the form
 * {@code <tabs><tab id="@+id/..." icon="@drawable/..." title="..."/>...</tabs>}.
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int currentPosition;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int tabXml = 0;
        if (attrs != null) {
            // Found by name: aapt and Robolectric do not agree on the namespace.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (attrs.getAttributeName(i).endsWith("bb_tabXmlResource")) {
                    tabXml = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (tabXml != 0) readTabs(tabXml);
    }

    private void readTabs(int xmlRes) {
        Resources res = getResources();
        XmlResourceParser parser = res.getXml(xmlRes);
        try {
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) continue;
                int id = 0, icon = 0;
                String title = null;
                // Only the id, icon and title attributes of a tab are read. Other tab attributes
                // the library accepts, such as its active and inactive colors, are ignored here.
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    if ("id".equals(name)) {
                        id = parser.getAttributeResourceValue(i, 0);
                    } else if ("icon".equals(name)) {
                        icon = parser.getAttributeResourceValue(i, 0);
                    } else if ("title".equals(name)) {
                        int titleRes = parser.getAttributeResourceValue(i, 0);
                        title = titleRes != 0 ? res.getString(titleRes) : parser.getAttributeValue(i);
                    }
                }
                addTab(new BottomBarTab(getContext(), id, icon, title));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the BottomBar tabs", e);
        } finally {
            parser.close();
        }
        if (!tabs.isEmpty()) tabs.get(0).setTabSelected(true);
    }

    private void addTab(final BottomBarTab tab) {
        final int position = tabs.size();
        tabs.add(tab);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position, true);
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void select(int position, boolean byUser) {
        BottomBarTab tab = tabs.get(position);
        if (position == currentPosition) {
            if (byUser && onTabReselectListener != null) onTabReselectListener.onTabReSelected(tab.getId());
            return;
        }
        tabs.get(currentPosition).setTabSelected(false);
        tab.setTabSelected(true);
        currentPosition = position;
        if (onTabSelectListener != null) onTabSelectListener.onTabSelected(tab.getId());
    }

    public void selectTabAtPosition(int position) {
        select(position, false);
    }

    public int getCurrentTabPosition() {
        return currentPosition;
    }

    /** Also tells the listener at once which tab is selected now. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) listener.onTabSelected(tabs.get(currentPosition).getId());
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    public BottomBarTab getTabWithId(@IdRes int tabId) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == tabId) return tab;
        }
        return null;
    }
}
