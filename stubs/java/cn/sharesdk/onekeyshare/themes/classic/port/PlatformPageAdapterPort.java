// Stand-in for ShareSDK OnekeyShare's portrait platform page (cn.sharesdk.onekeyshare), written
// from the app's callers, not from the library's source. LINE_SIZE_P is the number of entries
// per row in the share panel; the callers set it before each share.
package cn.sharesdk.onekeyshare.themes.classic.port;

public class PlatformPageAdapterPort {
    public static int LINE_SIZE_P = 3;
}
