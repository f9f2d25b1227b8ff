// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), written from the app's
// callers, not from the library's source. No share platform is reached: show() opens a plain
// dialog that shows the title, text and url it would share and lists the custom entries; tapping
// an entry closes the dialog and runs its listener.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.themes.classic.port.PlatformPageAdapterPort;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private final List<Entry> entries = new ArrayList<>();

    private static class Entry {
        final Bitmap logo;
        final String label;
        final View.OnClickListener listener;

        Entry(Bitmap logo, String label, View.OnClickListener listener) {
            this.logo = logo;
            this.label = label;
            this.listener = listener;
        }
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        entries.add(new Entry(logo, label, listener));
    }

    /** Accepted for the callers; the stand-in never authorizes with a platform. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (!TextUtils.isEmpty(title)) {
            TextView t = new TextView(context);
            t.setText(title);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            t.setTextSize(16);
            root.addView(t);
        }
        addLine(context, root, text);
        // The image url is only shown as a line of selectable text and never loaded, whereas
        // ShareSDK uses it as the image to share.
        addLine(context, root, imageUrl);
        addLine(context, root, url);

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        int perRow = Math.max(1, PlatformPageAdapterPort.LINE_SIZE_P);
        LinearLayout row = null;
        for (int i = 0; i < entries.size(); i++) {
            if (i % perRow == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(0, pad / 2, 0, 0);
                root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final Entry entry = entries.get(i);
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView logo = new ImageView(context);
            logo.setImageBitmap(entry.logo);
            int side = Math.round(48 * density);
            cell.addView(logo, new LinearLayout.LayoutParams(side, side));
            TextView label = new TextView(context);
            label.setText(entry.label);
            label.setGravity(Gravity.CENTER);
            cell.addView(label);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    entry.listener.onClick(v);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Pads the last row so every cell keeps the same width.
        if (row != null) {
            for (int i = entries.size() % perRow; i != 0 && i < perRow; i++) {
                row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1f));
            }
        }

        ScrollView scroll = new ScrollView(context);
        scroll.addView(root);
        dialog.setView(scroll);
        dialog.show();
    }

    private static void addLine(Context context, LinearLayout root, String value) {
        if (!TextUtils.isEmpty(value)) {
            TextView v = new TextView(context);
            v.setText(value);
            v.setTextIsSelectable(true);
            root.addView(v);
        }
    }
}
