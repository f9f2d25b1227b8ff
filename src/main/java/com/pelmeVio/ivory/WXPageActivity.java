package com.pelmeVio.ivory;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelmeVio.ivory.commons.AbstractWeexActivity;

/**
 * 打开任意 Weex 路由的页面, 地址由 ContextTools.goWxPageActivity 放在 VIEW Intent 的 data 里.
 */
public class WXPageActivity extends AbstractWeexActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpage);
        setContainer(findViewById(R.id.container));

        Uri uri = getIntent().getData();
        if (uri == null) return;
        String url = uri.toString();
        // local 协议(或没有主机名的地址)是本地 js 文件, 按 file 路径加载, 路由(#…)保留
        if ("local".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            url = "file://" + uri.getPath();
            if (uri.getEncodedFragment() != null) {
                url += "#" + uri.getEncodedFragment();
            }
        }
        renderPageByURL(url);
    }
}
