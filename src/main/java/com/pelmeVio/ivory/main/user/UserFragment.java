/*
 * Builds the "my" tab as a Weex-page fragment; newInstance puts the bundle URL and the
 * default-page flag into the fragment's arguments bundle.
 */
package com.pelmeVio.ivory.main.user;

import android.os.Bundle;

import com.pelmeVio.ivory.main.WeexFragment;

/**
 * "我的" tab 页(#personal-center/advanced-users), 一个 Weex 页面.
 */
public class UserFragment extends WeexFragment {

    public static UserFragment newInstance(String bundleUrl, boolean defaultPage) {
        UserFragment fragment = new UserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bundleUrl", bundleUrl);
        bundle.putBoolean("defaultPage", defaultPage);
        // Arguments are set before the fragment is attached, so Android restores them when it
        // recreates the fragment.
        fragment.setArguments(bundle);
        return fragment;
    }
}
