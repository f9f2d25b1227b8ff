/*
 * Sends GET, POST, PUT and DELETE requests through one shared AsyncHttpClient, turns each text
 * reply into a BaseResult of the Type the caller passes, and hands it to an HttpResponseInterface.
 * Each request method follows the same order: it logs, then checks connectivity. With no network
 * it shows a toast, calls onNetWorkError and sends nothing. Otherwise it builds a
 * TextHttpResponseHandler, calls addToken to reset the auth and version headers, and sends with
 * addParameters. On success the parsed code becomes the status passed to onResponse; transport
 * errors and Gson parse errors both end in onFailure(). The headers and accessToken are static, so
 * all requests share them.
 */
package com.pelmeVio.ivory.api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pelmeVio.ivory.R;
import com.pelmeVio.ivory.frame.BaseResult;
import com.pelmeVio.ivory.util.AppConfig;
import com.pelmeVio.ivory.util.AppLog;
import com.pelmeVio.ivory.util.LoginHelper;
import com.pelmeVio.ivory.weight.update.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

/**
 * 网络请求
 */
@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored"})
public class HttpTool {
    private static final String TAG = "HttpTool";
    // Connect timeout in milliseconds: 1000 * 10 = 10000, ten seconds, applied to the shared
    // client on every addToken call.
    private static final int CONNECTTIMEOUT = 1000 * 10;
    // One client for the whole app; its headers are set by addToken before each send, so they
    // belong to the client and not to a single request.
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static Gson gson = new Gson();
    // Bearer token cache. Empty or null means not loaded yet, so addToken reads the stored
    // "Authorization" value. Once it is non-empty it is reused without rereading the store, until
    // other code resets this public field.
    public static String accessToken = "";

    // c must be non-null, since isOpenNetwork uses it before any request is built; params may be
    // null. Unlike GET and PUT, the reply is delivered even when c is a finishing Activity.
    public static void HttpPost(final int requestCode, final Context c, final String url, RequestParams params, final HttpResponseInterface response, final Type type) {
        AppLog.i(TAG, url);
        if (params != null) {
            AppLog.i(TAG, params.toString());
        }
        // With no available network the method stops here: no handler is built, no headers change,
        // and only onNetWorkError is called.
        if (!isOpenNetwork(c)) {
            Toast.makeText(c.getApplicationContext(),
                    c.getString(R.string.network_status_error), Toast.LENGTH_SHORT).show();
            response.onNetWorkError();
            return;
        }
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // Reached for an HTTP error status or a connection error; responseString may be
                // null. The status code and cause are dropped, so the caller only learns that the
                // request failed.
                AppLog.i(TAG, responseString);
                response.onFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                AppLog.json(responseString);
                AppLog.i(TAG, responseString);
                if (c != null) {
                    // checkToken has an empty body, so response headers currently change nothing.
                    checkToken(c, headers);
                    try {
                        // type must resolve to BaseResult or a subclass. Only Gson parse
                        // exceptions, an empty body among them, are turned into onFailure.
                        BaseResult bas = gson.fromJson(responseString, type);
                        // fromJson returns null instead of throwing when there is no JSON to read;
                        // this throw sends that case to the catch blocks below.
                        if (bas == null) {
                            throw new JsonParseException("empty body");
                        }
                        // The server's code, not the HTTP status, becomes the status argument. For
                        // example, a body whose code is 4001 arrives as onResponse(requestCode,
                        // 4001, bas), which HttpResponseAdapter routes to onErrorCode. The error
                        // log runs after the callback returns.
                        response.onResponse(requestCode, bas.getCode(), bas);
                        if (bas.getCode() != 0) {
                            AppLog.e("HttpPostError", bas.getMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Toast.makeText(c.getApplicationContext(),
                                c.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
                        response.onFailure();
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                        Toast.makeText(c.getApplicationContext(),
                                c.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
                        response.onFailure();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        Toast.makeText(c.getApplicationContext(),
                                c.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
                        response.onFailure();
                    }
                }
            }

            // Only defers to the library's retry handling; it adds no behaviour.
            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        };
        // Sets the shared client's timeout and headers for this send.
        addToken(c);
        // A null params is replaced by an empty RequestParams before sending.
        client.post(c, url, addParameters(params, c), handler);

    }

    // Same flow as HttpPost but with a PUT, except that the body is not logged at info level and a
    // reply that reaches a finishing Activity is dropped.
    public static void HttpPut(final int requestCode, final Context c, final String url, RequestParams params, final HttpResponseInterface response, final Type type) {
        AppLog.i(TAG, url);
        if (params != null) {
            AppLog.i(TAG, params.toString());
        }
        if (!isOpenNetwork(c)) {
            Toast.makeText(c.getApplicationContext(),
                    c.getString(R.string.network_status_error), Toast.LENGTH_SHORT).show();
            response.onNetWorkError();
            return;
        }
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                AppLog.i(TAG, responseString);
                response.onFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (c != null) {
                    AppLog.json(responseString);
                    checkToken(c, headers);
                    try {
                        BaseResult bas = gson.fromJson(responseString, type);
                        if (bas == null) {
                            throw new JsonParseException("empty body");
                        }
                        // A non-Activity context always gets the reply. A finishing Activity gets
                        // no callback at all, neither onResponse nor onFailure. Parse errors are
                        // caught outside this check, so they still toast and call onFailure.
                        if (!(c instanceof Activity) || !((Activity) c).isFinishing()) {
                            response.onResponse(requestCode, bas.getCode(), bas);
                            if (bas.getCode() != 0) {
                                AppLog.e("HttpPutError", bas.getMessage());
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Toast.makeText(c.getApplicationContext(),
                                c.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
                        response.onFailure();
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                        Toast.makeText(c.getApplicationContext(),
                                c.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
                        response.onFailure();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        Toast.makeText(c.getApplicationContext(),
                                c.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
                        response.onFailure();
                    }
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        };
        addToken(c);
        client.put(c, url, addParameters(params, c), handler);
    }

    // Overload for a GET with no parameters; it passes null, which addParameters turns into an
    // empty set.
    public static void HttpGet(final int requestCode, final Context c, final String url, final HttpResponseInterface response, final Type type) {
        HttpGet(requestCode, c, url, null, response, type);
    }

    // GET variant; like HttpPut, it skips onResponse when c is a finishing Activity.
    public static void HttpGet(final int requestCode, final Context c, final String url, RequestParams params, final HttpResponseInterface response, final Type type) {
        AppLog.i(TAG, url);
        if (params != null) {
            AppLog.i(TAG, params.toString());
        }
        if (!isOpenNetwork(c)) {
            Toast.makeText(c.getApplicationContext(),
                    c.getString(R.string.network_status_error), Toast.LENGTH_SHORT).show();
            response.onNetWorkError();
            return;
        }
        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                AppLog.i(TAG, responseString);
                response.onFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                AppLog.json(responseString);
                AppLog.i(TAG, responseString);
                if (c != null) {
                    checkToken(c, headers);
                    try {
                        BaseResult bas = gson.fromJson(responseString, type);
                        if (bas == null) {
                            throw new JsonParseException("empty body");
                        }
                        if (!(c instanceof Activity) || !((Activity) c).isFinishing()) {
                            response.onResponse(requestCode, bas.getCode(), bas);
                            if (bas.getCode() != 0) {
                                AppLog.e("HttpGetError", bas.getMessage());
                            }
                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Toast.makeText(c.getApplicationContext(),
                                c.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
                        response.onFailure();
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                        Toast.makeText(c.getApplicationContext(),
                                c.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
                        response.onFailure();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        Toast.makeText(c.getApplicationContext(),
                                c.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
                        response.onFailure();
                    }
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        };
        addToken(c);
        // For a GET the library encodes the params into the URL query string rather than a body.
        client.get(c, url, addParameters(params, c), handler);
    }

    // DELETE variant: params are not logged, and as in HttpPost the reply is delivered even to a
    // finishing Activity.
    public static void HttpDelete(final int requestCode, final Context c, final String url, RequestParams params, final HttpResponseInterface response, final Type type) {
        AppLog.i(TAG, url);
        if (!isOpenNetwork(c)) {
            Toast.makeText(c.getApplicationContext(),
                    c.getString(R.string.network_status_error), Toast.LENGTH_SHORT).show();
            response.onNetWorkError();
            return;
        }

        TextHttpResponseHandler handler = new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                AppLog.i(TAG, responseString);
                response.onFailure();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                AppLog.json(responseString);
                if (c != null) {
                    checkToken(c, headers);
                    try {
                        BaseResult bas = gson.fromJson(responseString, type);
                        if (bas == null) {
                            throw new JsonParseException("empty body");
                        }
                        response.onResponse(requestCode, bas.getCode(), bas);
                        if (bas.getCode() != 0) {
                            AppLog.e("HttpPostError", bas.getMessage());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Toast.makeText(c.getApplicationContext(),
                                c.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
                        response.onFailure();
                    } catch (JsonIOException e) {
                        e.printStackTrace();
                        Toast.makeText(c.getApplicationContext(),
                                c.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
                        response.onFailure();
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        Toast.makeText(c.getApplicationContext(),
                                c.getString(R.string.json_parse_error), Toast.LENGTH_SHORT).show();
                        response.onFailure();
                    }
                }
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        };
        addToken(c);
        // The null argument is the per-request header array, so only the client-wide headers set
        // by addToken are sent.
        client.delete(c, url, null, addParameters(params, c), handler);

    }

    // Prepares the shared client for the next send. It sets the connect timeout, rebuilds the
    // Authorization header from accessToken, and sets the version header from mContext.
    public static void addToken(Context mContext) {
        // 设置链接超时
        client.setConnectTimeout(CONNECTTIMEOUT);
        // Removing the header first means that when no token is found, a token set for an earlier
        // request is not sent.
        client.removeHeader("Authorization");
        //从缓存中获取秘钥
        if (TextUtils.isEmpty(accessToken)) {
            // Lazy load: if the store has nothing either, accessToken stays empty or null and is
            // read again on the next call.
            accessToken = AppConfig.getAppConfig(mContext).get("Authorization");
        }
        //判断秘钥是否存在 存在则添加到请求中
        if (!TextUtils.isEmpty(accessToken)) {
            // For example, a stored value abc123 gives the header Authorization: Bearer abc123.
            client.addHeader("Authorization", "Bearer " + accessToken);
        }
        client.addHeader("version", Constants.getVersionName(mContext));
    }

    // Cancels every request sent with this context and interrupts those already running.
    public static void cancelRequest(Context mContext) {
        if (client != null) {
            client.cancelRequests(mContext, true);
        }
    }

    // True only when an active network exists and reports itself available; no active network
    // gives false.
    private static boolean isOpenNetwork(Context c) {
        ConnectivityManager connManager = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connManager.getActiveNetworkInfo() != null ? connManager.getActiveNetworkInfo()
                .isAvailable() : false;
    }

    /**
     * 检查响应头中的token，目前不做处理
     */
    private static void checkToken(Context contexts, Header[] headers) {
    }

    /**
     * 检查token是否是失效状态
     */
    private static boolean checkFaileState(String responseString, Context mContext) {
        // Parsing as BaseResult<Object> reads the code without needing the real data type. A body
        // that is not valid JSON throws out of this method; an empty body gives null and so false.
        Object result = gson.fromJson(responseString, new TypeToken<BaseResult<Object>>() {
        }.getType());
        if (result != null) {
            BaseResult bas = (BaseResult) result;
            // Codes 4001 to 4004 are treated as an invalid login: the user is logged out and true
            // is returned. Any other code returns false.
            switch (bas.getCode()) {
                case 4001:
                case 4002:
                case 4003:
                case 4004:
                    if (mContext != null) {
                        // 判断该界面是否已经销毁
                        if (!((Activity) mContext).isFinishing()) {
                            LoginHelper.exitLogin();
                            return true;
                        }
                    }

                    break;
                default:
                    break;
            }
        }
        return false;
    }

    // Never returns null: null becomes a new empty RequestParams, and any other value is returned
    // as is.
    private static RequestParams addParameters(RequestParams params, Context mContext) {
        if (params == null) {
            params = new RequestParams();
        }
        return params;
    }
}
