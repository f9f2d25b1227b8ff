/*
 * A Weex component that downloads the HTML page named by its src prop and renders it into a
 * TextView with the RichText library. RxJava runs the download away from the main thread. There,
 * one fixed title tag and one fixed style block are removed, and an image tag is inserted before
 * each "<br></p>". The edited text then reaches setContent on the main thread. When rendering
 * finishes, resetViewGroup walks up the parents so the text can grow inside the enclosing
 * WXScrollView. Stop cancels a pending download, and destroy clears the RichText instance.
 */
package com.pelmeVio.ivory.extend.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmeVio.ivory.util.AppLog;
import com.pelmeVio.ivory.util.HtmlService;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.view.WXScrollView;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.callback.Callback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RichTextComponent extends WXComponent<TextView> {
    private String Tag = "RichTextComponent";
    /**
     * Read when the object is constructed; the host TextView and the LinearLayout made in
     * resetViewGroup are built with this context.
     */
    private Context mContext = getContext();
    /**
     * Matched as exact text, so any difference in whitespace or line breaks leaves the block in
     * the page; REMOVETITLE works the same way.
     */
    private static final String REMOVECSS = "<style lang=\"stylus\">\n" +
            "    .webview{\n" +
            "        width: 100%;\n" +
            "    }\n" +
            "    .webview img{\n" +
            "        width: 100%;\n" +
            "        height: auto;\n" +
            "        display: block;\n" +
            "    }\n" +
            "</style>";
    private static final String REMOVETITLE = "<title>仓鼠臻选</title>";
    /**
     * The current download, kept so a new src or onActivityStop can cancel it.
     */
    private Disposable disposable;
    /**
     * The same TextView that is returned as the host view; setContent renders into it.
     */
    private TextView mView;

    private RichText richText;

    public RichTextComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
    }

    @Override
    protected TextView initComponentHostView(@NonNull Context context) {
        mView = new TextView(mContext);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initTextView(mView);
        return mView;
    }

    private void initTextView(TextView view) {

    }

    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        // The download and edits run on a new thread; the result and any error are delivered on
        // the main thread. A download for an earlier src is dropped.
        if (disposable != null) {
            disposable.dispose();
        }
        // Observable.just rejects a null url with NullPointerException at once. observeOn before
        // map is what moves the blocking getHtml call onto the new thread.
        disposable = Observable.just(url)
                .observeOn(Schedulers.newThread())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(@NonNull String s) throws Exception {
                        // Any exception thrown here, including a NullPointerException from a null
                        // page, ends the stream in the error consumer below.
                        String content = HtmlService.getHtml(s);
                        if (content.contains(REMOVETITLE)) {
                            content = content.replace(REMOVETITLE, "");
                        }
                        if (content.contains(REMOVECSS)) {
                            content = content.replace(REMOVECSS, "");
                        }
                        // replace covers every occurrence, e.g. "a<br></p>b<br></p>" gets the
                        // image tag before both breaks.
                        if (content.contains("<br></p>")) {
                            content = content.replace("<br></p>",
                                    "<img src=\"http://assets.example/android/res/transparent_line.png\"><br></p>");
                        }

                        return content;
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        // Empty text is skipped, so the view keeps whatever it showed before.
                        if (!TextUtils.isEmpty(s)) {
                            setContent(s);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        AppLog.e(Tag, throwable.toString());
                        // Errors are logged and shown as a short toast; the view's content is left
                        // as it was.
                        Toast.makeText(getContext(), "网络请求错误", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void setContent(String html) {
        // The RichText object is kept for onActivityDestroy. The done callback then fixes the
        // ancestors' layout so the rendered height can show.
        richText = RichText.from(html).done(new Callback() {
            @Override
            public void done(boolean imageLoadDone) {
                resetViewGroup(getHostView());
            }
        }).autoPlay(true).into(mView);

    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        // A download that already finished or failed is disposed already and is skipped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Nulling after clear makes a repeat destroy skip the clear.
        if (richText != null) {
            richText.clear();
            richText = null;
        }
    }

    /**
     * 判断view parent 是不是WXScrollView，不是则向上回溯设置wrap_content
     */
    private void resetViewGroup(View view) {

        // The walk stops at the top of the tree or at a parent that is not a View, such as the
        // view root.
        if (view.getParent() == null || (!(view.getParent() instanceof View))) {
            return;
        }
        // A LinearLayout child, including one added by an earlier pass, means the wrapping is
        // already done.
        if (view.getParent() instanceof WXScrollView) {
            if (view instanceof LinearLayout) {
                //已经是所需要的布局
                return;
            }
            ViewGroup scrollView = (ViewGroup) view.getParent();
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams wvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            root.setLayoutParams(wvLayoutParams);
            // The child is detached before being added to root; addView on a view that still has a
            // parent throws IllegalStateException. All other children of the scroll view are
            // removed too.
            scrollView.removeAllViews();
            root.addView(view);
            scrollView.addView(root);
            AppLog.i(Tag, "resetHeight success");
            return;
        }
        // Below the scroll view, each level is set to full width and content height, and then the
        // walk moves one parent up.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        resetViewGroup((View) view.getParent());
    }
}
