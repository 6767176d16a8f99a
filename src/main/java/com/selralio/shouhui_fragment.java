/*
 * Shows a pull-to-refresh feed of posts in an AutoListView, fetching pages of JSON with a session
 * cookie taken from the "cookie" preference. The first view and each refresh call get_disvover,
 * which parses the response's "info" array into the user_item field. A load-more calls
 * get_disvover_jiazai with an offset that grows by 10. Either path then calls loadData, which
 * waits 700 ms on a worker thread, turns user_item into row maps with getData and posts them to
 * handler: what 0 replaces the shared list and rebuilds the adapter, and what 1 appends to it.
 * Whether the stored cookie is empty decides which adapter class is used.
 */
package com.selralio;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.selralio.autolistview.widget.AutoListView;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.main.App;
import com.selralio.main.login;
import com.selralio.my_adpter.guanzhu_fragmentadpter;
import com.selralio.my_adpter.weidenglu_guanzhu_fragmentadpter;
import com.selralio.own.people.user_item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//发现fragment

@SuppressLint("ValidFragment")
public class shouhui_fragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener{


    /**
     * Set by the constructor, or in onCreate from the activity when the no-argument constructor
     * was used. Every request that builds a cookie store or dialog from it depends on it being set.
     */
    private Context context;

    private static final String TAG = "myMainFragment";

    /**
     * Rows shown by the list. The same instance is handed to whichever adapter is attached, so
     * handleMessage changes it in place (clear and addAll on refresh, addAll on load) and then
     * notifies that adapter.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private AutoListView lstv;
    /**
     * Used when the "cookie" preference is non-empty; weidenglu_adapter below is used when it is
     * empty. handleMessage chooses between them by identity, so these fields must match the
     * adapter actually set on lstv.
     */
    private guanzhu_fragmentadpter adapter;
    private weidenglu_guanzhu_fragmentadpter weidenglu_adapter;

    /**
     * Set by the followee checks: false when their response's info is the text "[]", true
     * otherwise. It keeps its old value when a check fails to parse, and it picks which endpoint
     * they fetch next.
     */
    private Boolean ishave_guanzhu = false;

    /**
     * Holds only the latest batch parsed from a response. Each successful page replaces it, so
     * getData converts just that batch, which is why a load-more appends rows instead of
     * rebuilding.
     */
    private user_item [] user_item ;

    private myUri myuri = new myUri();

    /**
     * Paging offset sent as ?offset=N. A load-more adds 10 before its request and takes 10 back if
     * that request fails, and a refresh resets it to 0. For example, two loads go 0, 10, 20, and
     * if the second one fails the value drops back to 10.
     */
    private int offset = 0;//偏移量

    /**
     * Each method here that touches this prompt sets it to GONE and shows lstv.
     */
    private TextView weidenglu;//未登录提示框

    /**
     * Counts completed author lookups from get_own_info for the current batch. It is reset to 0 on
     * a logged-in refresh or load, and loadData(0) fires once it reaches user_item.length.
     */
    private int is_continue = 0;//每次加载item后判断是否都已加载作者信息

    /**
     * Public no-argument constructor for the framework to use when it recreates the fragment;
     * context is then taken from the activity in onCreate.
     */
    public shouhui_fragment() {
        super();
    }

    /**
     * Keeps the given context for cookie stores, dialogs and adapters. The ValidFragment
     * suppression on the class covers this non-default constructor.
     */
    public shouhui_fragment(Context mainActivity) {
        super();
        this.context = mainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "guanzhuFragment-----onCreate");
        super.onCreate(savedInstanceState);
        // Fills context only if the constructor did not, so a context passed by the caller takes
        // precedence.
        if (context == null) {
            context = getActivity();
        }

    }

    // 判断用户是否关注其他用
    public void get_followee(String uri) {
        // 1获取客户端对象
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/octet-stream");
        client.getHttpContext();
        // Needs a non-null context.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        // The stored preference string becomes a cookie named "Cookie" in a PersistentCookieStore,
        // so the request carries the saved session.
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util
                .getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        // The request is asynchronous. get_followee returns at once, and all follow-up work
        // happens in the callbacks below.
        client.get(uri, new AsyncHttpResponseHandler() {

            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                if (statusCode == 200) {

                    // JSON解析
                    JSONObject person;
                    try {
                        JSONTokener jsonParser = new JSONTokener(new String(
                                responseBody));
                        person = (JSONObject) jsonParser.nextValue();
                        // A code of "449" opens the login screen. Execution then still reaches the
                        // offset reset and fetch below, using whatever ishave_guanzhu held before.
                        if (person.getString("code").equals("449")) {
                            Intent intent = new Intent();
                            intent.setClass(context, login.class);
                            startActivity(intent);
                        } else {
                            // getString on an array yields its JSON text, so an empty follow list
                            // arrives as "[]" and marks the user as following nobody. Any other
                            // text, such as "[{...}]", counts as following someone.
                            if (person.getString("info").equals("[]")) {
                                ishave_guanzhu = false;

                            } else {
                                ishave_guanzhu = true;// 已关注人
                            }
                        }

                    } catch (JSONException e) {
                        // On a parse error ishave_guanzhu keeps its previous value, and the fetch
                        // below still runs.
                        e.printStackTrace();
                    }
                    // Resets paging before a first-page fetch, whose URI carries no offset. The
                    // flag just set picks the endpoint.
                    offset = 0;
                    if (!ishave_guanzhu) {

                        get_disvover(myUri.uri_get_weidengluyuanchuang);
                    } else {
                        get_disvover(myUri.uri_getshouhui_item);
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // 连接服务器失败，请确认网络打开
                error.printStackTrace();
                Toast.makeText(context, "连接服务器失败，请确认网络打开", Toast.LENGTH_SHORT).show();
                // Ends the pull-to-refresh state so the list does not stay in its refreshing state
                // after a network error.
                lstv.onRefreshComplete();
            }
        });
    }

    // 判断用户是否关注其他用
    public void get_followee_jiazai(String uri) {
        // 1获取客户端对象
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/octet-stream");
        client.getHttpContext();
        // Same session cookie setup as get_followee.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util
                .getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {

            private parseJson pjson;

            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                if (statusCode == 200) {

                    // JSON解析
                    JSONObject person;
                    try {
                        JSONTokener jsonParser = new JSONTokener(new String(
                                responseBody));
                        person = (JSONObject) jsonParser.nextValue();
                        // Same "[]" check as get_followee, but without the 449 login branch.
                        if (person.getString("info").equals("[]")) {
                            ishave_guanzhu = false;

                        } else {
                            ishave_guanzhu = true;// 已关注人
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The 10 is added only after this check succeeds, so a failure of the check
                    // itself leaves offset unchanged. For example, offset 10 requests
                    // "...?offset=20"; if that page request fails, get_disvover_jiazai takes the
                    // step back.
                    offset = offset + 10;
                    if (!ishave_guanzhu) {

                        get_disvover_jiazai(myUri.uri_get_weidengluyuanchuang+"?"+"offset="+offset);

                        Log.d(TAG, "myMainFragment-----get_disvover");

                    } else {
                        get_disvover_jiazai(myUri.uri_getshouhui_item+"?"+"offset="+offset);
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // 连接服务器失败，请确认网络打开
                error.printStackTrace();
                // Ends the load-more state. Offset was not advanced on this path.
                lstv.onLoadComplete();
            }
        });
    }

    // 发现获取数据
    public void get_disvover(String uri) {
        // 1获取客户端对象
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/octet-stream");
        client.getHttpContext();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util
                .getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {

            private parseJson pjson;
            String[] temp;
            // One dialog per request, built from context when the handler object is created. It is
            // shown from onProgress and dismissed in onFinish, which the library calls after
            // onSuccess or onFailure.
            private ProgressDialog dialog = new ProgressDialog(context);

            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                if (statusCode == 200) {

                    // JSON解析
                    try {
                        // The body must be a JSON object with an "info" array. A missing key or a
                        // non-array value throws JSONException and ends the refresh below.
                        JSONObject json = new JSONObject(new String(responseBody));
                        JSONArray numberList = json.getJSONArray("info");
                        // One slot per element of info, replacing the previous batch. For example,
                        // an info array of 3 objects gives user_item a length of 3.
                        user_item = new user_item[numberList.length()];
                        // Every slot is filled before parsing. If a JSONException stops the loop
                        // partway, the refresh ends and the rows shown stay.
                        for (int i = 0; i < user_item.length; i++) {
                            user_item[i] = new user_item();
                        }
                        for (int i = 0; i < numberList.length(); i++) {
                            JSONObject itemObj = (JSONObject) numberList.opt(i);
                            // getString turns numbers into text, so uid or itemid may arrive as
                            // numbers. A missing key throws JSONException.
                            user_item[i].uid = itemObj.getString("uid");
                            user_item[i].itemid = itemObj.getString("itemid");
                            user_item[i].uptime = itemObj.getString("uptime");
                            user_item[i].intro = itemObj.getString("intros");
                            user_item[i].sources = itemObj.getString("sources");

                            // sources is held as JSON text. Wrapping it as {'sources': ...} lets
                            // JSONObject parse it as an array, since org.json accepts the single
                            // quotes. For example, sources ["a.jpg","b.jpg"] gives show_picture
                            // {"a.jpg","b.jpg"}.
                            JSONArray sources_Array = new JSONObject(
                                    "{'sources':" + user_item[i].sources + "}")
                                    .getJSONArray("sources");
                            user_item[i].show_picture = new String[sources_Array
                                    .length()];
                            for (int j = 0; j < sources_Array.length(); j++) {

                                user_item[i].show_picture[j] = sources_Array
                                        .getString(j);
                            }
                            // The counts are read as text and then parsed, so both 12 and "12"
                            // give 12.
                            user_item[i].likes = Integer.parseInt(itemObj
                                    .getString("likes"));
                            user_item[i].comments = Integer.parseInt(itemObj
                                    .getString("comments"));
                            user_item[i].shares = Integer.parseInt(itemObj
                                    .getString("shares"));
                            user_item[i].alias = itemObj.getString("alias");
                            user_item[i].profile = itemObj.getString("profile");
                            // getBoolean accepts true/false or the strings "true"/"false". getData
                            // later turns these three flags into the "is_zan", "is_shoucang" and
                            // "is_guanzhu" strings.
                            user_item[i].is_zan = itemObj.getBoolean("is_like");
                            user_item[i].is_shoucang = itemObj
                                    .getBoolean("is_star");
                            user_item[i].is_guanzhu = itemObj
                                    .getBoolean("is_follow");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        lstv.onRefreshComplete();
                        return;
                    }

                    // what 0 makes handleMessage replace the whole list with this batch instead of
                    // appending.
                    loadData(0);

                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // 连接服务器失败，请确认网络打开
                error.printStackTrace();
                // A network failure ends the refresh without touching user_item or the rows shown.
                lstv.onRefreshComplete();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // The dialog is shown from progress callbacks, so it appears only once the
                // transfer reports progress. Repeated calls keep an already visible dialog up.
                dialog.setMessage("数据加载中，请稍后...");
                dialog.show();
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                super.onFinish();
            }

        });
    }

    /**
     * Load-more counterpart of get_disvover. It parses info into user_item the same way but ends
     * with loadData(1) so rows are appended, and it undoes the offset step from onLoad when the
     * request or the parsing fails.
     */
    public void get_disvover_jiazai(String uri) {
        // 1获取客户端对象
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/octet-stream");
        client.getHttpContext();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util
                .getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {

            private ProgressDialog dialog = new ProgressDialog(context);

            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                if (statusCode == 200) {

                    // JSON解析
                    try {
                        JSONObject json = new JSONObject(new String(responseBody));
                        JSONArray numberList = json.getJSONArray("info");
                        // Replaces user_item with just this page, so getData returns only the new
                        // rows to append.
                        user_item = new user_item[numberList.length()];
                        for (int i = 0; i < user_item.length; i++) {
                            user_item[i] = new user_item();
                        }
                        for (int i = 0; i < numberList.length(); i++) {
                            JSONObject itemObj = (JSONObject) numberList.opt(i);
                            user_item[i].uid = itemObj.getString("uid");
                            user_item[i].itemid = itemObj.getString("itemid");
                            user_item[i].uptime = itemObj.getString("uptime");
                            user_item[i].intro = itemObj.getString("intros");
                            user_item[i].sources = itemObj.getString("sources");

                            JSONArray sources_Array = new JSONObject(
                                    "{'sources':" + user_item[i].sources + "}")
                                    .getJSONArray("sources");
                            user_item[i].show_picture = new String[sources_Array
                                    .length()];
                            for (int j = 0; j < sources_Array.length(); j++) {

                                user_item[i].show_picture[j] = sources_Array
                                        .getString(j);
                            }
                            user_item[i].likes = Integer.parseInt(itemObj
                                    .getString("likes"));
                            user_item[i].comments = Integer.parseInt(itemObj
                                    .getString("comments"));
                            user_item[i].shares = Integer.parseInt(itemObj
                                    .getString("shares"));
                            user_item[i].alias = itemObj.getString("alias");
                            user_item[i].profile = itemObj.getString("profile");
                            user_item[i].is_zan = itemObj.getBoolean("is_like");
                            user_item[i].is_shoucang = itemObj
                                    .getBoolean("is_star");
                            user_item[i].is_guanzhu = itemObj
                                    .getBoolean("is_follow");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Takes back the step onLoad added, so the next load asks for the same
                        // page again. For example, a load that moved offset from 10 to 20 and
                        // failed leaves it at 10, and the retry requests 20.
                        offset = offset - 10;
                        lstv.onLoadComplete();
                        return;
                    }

                    // what 1 makes handleMessage append to list rather than replace it.
                    loadData(1);

                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // 连接服务器失败，请确认网络打开
                error.printStackTrace();
                // Same rollback on a network failure as on a parse failure.
                offset = offset - 10;
                lstv.onLoadComplete();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                dialog.setMessage("数据加载中，请稍后...");
                dialog.show();
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                super.onFinish();
            }

        });
    }

    /**
     * Starts an asynchronous author lookup for user_item[position]. It returns at once, so the returned
     * array is always the initial {"", ""} and never holds the response.
     */
    public String[] get_own_info(String uri, final int position) {
        String[] result = new String[]{"", ""};
        // 1获取客户端对象
        AsyncHttpClient client = new AsyncHttpClient();
        client.getHttpContext();
        // Uses App.mContext for the cookie store, so this lookup does not depend on the context
        // field being set.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util
                .getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                if (statusCode == 200) {

                    // JSON解析
                    JSONObject person;
                    try {
                        JSONTokener jsonParser = new JSONTokener(new String(
                                bytes));
                        person = (JSONObject) jsonParser.nextValue();
                        // The info field is itself parsed as a JSON object. Its uname and profile
                        // are written into the row at position, overwriting the profile read from
                        // the page.
                        JSONTokener jsonParser2 = new JSONTokener(person
                                .getString("info"));
                        JSONObject person2 = (JSONObject) jsonParser2
                                .nextValue();
                        user_item[position].uname = person2.getString("uname");


                        user_item[position].profile = person2
                                .getString("profile");
                        // Each successful lookup counts once. When the count reaches the batch
                        // size, for example the 5th answer for 5 rows, loadData(0) rebuilds the
                        // list with the updated values. A failed or unparsable lookup is not
                        // counted, so a batch with such a lookup never reaches the threshold
                        // through this method.
                        is_continue++;
                        if (is_continue >= user_item.length) {
                            loadData(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes,
                                  Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        return result;
    }

    /**
     * Requests the first page without touching offset or is_continue.
     */
    private void initData() {

        get_disvover(myUri.uri_get_weidengluyuanchuang);
    }

    // 刷新用到的handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            List<HashMap<String, Object>> result = (List<HashMap<String, Object>>) msg.obj;
            switch (msg.what) {
                case 0:
                    // Refresh case: ends the refresh state, swaps the rows in place and builds a
                    // new adapter chosen by the current cookie preference. A login or logout since
                    // the last refresh therefore switches adapter classes.
                    lstv.onRefreshComplete();
                    list.clear();
                    list.addAll(result);

                    if (Util.getPreference("cookie").equals("")) {
                        weidenglu_adapter = new weidenglu_guanzhu_fragmentadpter(
                                context, shouhui_fragment.this, list, list.size(),
                                view.findViewById(R.id.main_rela));
                        lstv.setAdapter(weidenglu_adapter);
                    } else {
                        adapter = new guanzhu_fragmentadpter(context,
                                shouhui_fragment.this, list, list.size(),
                                view.findViewById(R.id.main_rela));
                        lstv.setAdapter(adapter);
                    }
                    break;

                case 1:
                    // Load-more case: appends the new rows to the shared list and keeps the
                    // attached adapter, which is notified below.
                    lstv.onLoadComplete();
                    list.addAll(result);
                    break;
            }

            // Passes the size of this batch, not of the whole list, to the list view.
            lstv.setResultSize(result.size());

            // Notifies the adapter attached to lstv, made for the login state of the last refresh.
            if (((HeaderViewListAdapter) lstv.getAdapter()).getWrappedAdapter() == weidenglu_adapter) {
                weidenglu_adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
            }

        }
    };

    // 刷新用到的Runnable
    private void loadData(final int what) {
        // 这里的线程好比网络请求会更好
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Log.d(TAG, "myMainFragment-----loadData");
                    // Waits 700 ms before building rows. getData then runs on this worker thread
                    // and reads whatever user_item holds at that moment.
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Only the message crosses back to the handler's thread, where the shared list is
                // actually changed; what 0 means replace and 1 means append.
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = getData();
                handler.sendMessage(msg);
            }

        }).start();

    }

    /**
     * Converts user_item into one map per row. likes and comments stay Integers, show_picture goes
     * under "uri", intro under "qianming", and the three flags become the strings "true" or
     * "false". Other parsed fields, such as shares and uname, are not copied.
     */
    public List<HashMap<String, Object>> getData() {
        // A new local list, separate from the field of the same name, so the worker thread never
        // changes the list an adapter is showing.
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < user_item.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();


            map.put("likes", user_item[i].likes);
            map.put("comments", user_item[i].comments);

            map.put("qianming", user_item[i].intro);
            map.put("itemid", user_item[i].itemid);
            map.put("uid", user_item[i].uid);// 用户的UID
            map.put("uri", user_item[i].show_picture);
            map.put("alias", user_item[i].alias);//作者的别名
            map.put("profile", user_item[i].profile);//作者的profile

            if (!user_item[i].is_zan) {
                map.put("is_zan", "false");
            } else {
                map.put("is_zan", "true");
            }
            if (!user_item[i].is_shoucang) {
                map.put("is_shoucang", "false");
            } else {
                map.put("is_shoucang", "true");
            }
            if (!user_item[i].is_guanzhu) {
                map.put("is_guanzhu", "false");
            } else {
                map.put("is_guanzhu", "true");
            }

            list.add(map);
        }
        return list;
    }

    /**
     * Root of the inflated layout, set in onCreateView. handleMessage reads main_rela from it when
     * it rebuilds an adapter.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container, since the returned view is attached by the
        // fragment manager.
        view = inflater.inflate(R.layout.laymymainfragment, container, false);
        weidenglu = (TextView) view.findViewById(R.id.weidenglu);

        lstv = (AutoListView) view.findViewById(R.id.lstv);

        // Both branches hide the prompt, show the list, request the same first page and register
        // the same listeners. They differ only in which adapter class wraps the still-empty list.
        if (Util.getPreference("cookie").equals("")) {
            weidenglu.setVisibility(View.GONE);
            lstv.setVisibility(View.VISIBLE);
            // The request is asynchronous, so the adapter below is set before any response
            // arrives. handleMessage replaces it when the first refresh result comes in.
            get_disvover(myUri.uri_get_weidengluyuanchuang);
            weidenglu_adapter = new weidenglu_guanzhu_fragmentadpter(context, this, list, list.size(), view.findViewById(R.id.main_rela));
            lstv.setAdapter(weidenglu_adapter);
            lstv.setOnRefreshListener(this);
            lstv.setOnLoadListener(this);
        } else {
            weidenglu.setVisibility(View.GONE);
            lstv.setVisibility(View.VISIBLE);
            get_disvover(myUri.uri_get_weidengluyuanchuang);
            adapter = new guanzhu_fragmentadpter(context, this, list, list.size(), view.findViewById(R.id.main_rela));
            lstv.setAdapter(adapter);
            lstv.setOnRefreshListener(this);
            lstv.setOnLoadListener(this);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // lstv was found in onCreateView, which runs before this method, so it is non-null here.
        // The listeners set there are registered again.
        lstv.setOnRefreshListener(this);
        lstv.setOnLoadListener(this);

    }

    @Override
    public void onRefresh() {
        // Both branches reset offset to 0 and refetch the first page from the same URI. Only the
        // logged-in branch also resets is_continue.
        if (Util.getPreference("cookie").equals("")) {
            weidenglu.setVisibility(View.GONE);
            lstv.setVisibility(View.VISIBLE);
            offset = 0;
            get_disvover(myUri.uri_get_weidengluyuanchuang);
        } else {
            is_continue = 0;
            offset = 0;
            get_disvover(myUri.uri_get_weidengluyuanchuang);
        }

    }

    @Override
    public void onLoad() {
        if (Util.getPreference("cookie").equals("")) {
            // Advances before the request: for example, 0 becomes 10 and the request asks for
            // "...?offset=10". get_disvover_jiazai takes the 10 back if the page fails.
            offset = offset + 10;
            weidenglu.setVisibility(View.GONE);
            lstv.setVisibility(View.VISIBLE);
            get_disvover_jiazai(myUri.uri_get_weidengluyuanchuang + "?" + "offset=" + offset);
        } else {
            // Logged-in branch: also resets the author-lookup count for the new batch, then
            // follows the same paging.
            is_continue = 0;
            offset = offset + 10;
            get_disvover_jiazai(myUri.uri_get_weidengluyuanchuang + "?" + "offset=" + offset);

        }

    }
}
