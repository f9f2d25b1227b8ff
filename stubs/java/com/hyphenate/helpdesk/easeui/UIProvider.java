// Stand-in for the Hyphenate helpdesk UI setup (com.hyphenate.helpdesk.easeui), written from
// the app's callers, not from the library's source. It has no UI to set up.
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

public class UIProvider {
    private static final UIProvider INSTANCE = new UIProvider();

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
