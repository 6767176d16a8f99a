/*
 * Shows a pull-to-refresh, load-more list of shared items in an AutoListView, fetched as JSON over
 * HTTP with the saved cookie preference sent as a cookie. Each fetch parses the response's info
 * array into the user_item field. loadData then builds row maps from that array with getData on a
 * background thread and posts them to handler. The handler either replaces list and builds a new
 * adapter (what 0, refresh) or appends to list (what 1, load more). offset holds the paging
 * position: a refresh sets it to 0, load more adds 10 before requesting, and a failed load-more
 * request or parse takes the 10 back. Whether the cookie preference is empty decides which of the
 * two adapter classes is attached.
 */
package com.selralio.main;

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
import com.selralio.R;
import com.selralio.autolistview.widget.AutoListView;
import com.selralio.http_connect.Util;
import com.selralio.http_connect.myUri;
import com.selralio.http_connect.parseJson;
import com.selralio.my_adpter.guanzhu_fragmentadpter;
import com.selralio.my_adpter.weidenglu_guanzhu_fragmentadpter;
import com.selralio.own.people.user_item;
import com.selralio.own.people.user_name_touxiang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @category mymainfragment页面
 * **/
@SuppressLint("ValidFragment")
public class myMainFragment extends Fragment implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
    private static final String TAG = "myMainFragment";
    /**
     *我的分享
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    /**
     * Adapter for a non-empty cookie preference; the handler builds a new one on every refresh
     * result.
     */
    private guanzhu_fragmentadpter adapter;
    /**
     * Set from the last followee reply: false when its info field is the text [], true otherwise;
     * a reply that fails to parse leaves the previous value in place.
     */
    private Boolean ishave_guanzhu = false;
    private myUri myuri = new myUri();
    private Context context;
    /**
     * Paging position sent as the offset query parameter, moved in steps of 10.
     */
    private int offset = 0;
    /**
     * Inflated root, kept so the handler can pass its main_rela child to each adapter it builds.
     */
    View view;
    private AutoListView lstv;
    /**
     * Items from the most recent fetch only; every fetch replaces the whole array, so after a load
     * more it holds just the new page, which is what getData turns into rows.
     */
    private user_item[] user_item;
    private user_name_touxiang[] user_name_touxiang;
    /**
     * @category 因为分两步，先获取图片，再获取用户信息，所以这里用来作为标志
     * **/
    private int is_continue = 0;
    /**
     * 未登录逻辑
     * */
    private weidenglu_guanzhu_fragmentadpter weidenglu_adapter;
    /**
     * onCreateView hides this view in both login states.
     */
    private TextView weidenglu;

    /**
     * Fragment keeps the given context for the HTTP clients, dialogs and adapters; made again
     * with the no-arg constructor, it takes its activity in onCreate.
     */
    public myMainFragment(Context mainActivity) {
        context = mainActivity;
    }

    public myMainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "guanzhuFragment-----onCreate");
        super.onCreate(savedInstanceState);
        // Only fills in context when the constructor did not, so a context passed to the
        // constructor wins over the activity.
        if (context == null) {
            context = getActivity();
        }
    }

    /**
     * Asks the server about the user's followees, then starts a refresh. A code of 449 opens the
     * login activity, but the refresh still runs afterwards with the previous ishave_guanzhu.
     * Otherwise info equal to the text [] picks myUri.uri_get_weidenglumyshare and anything else
     * picks myUri.uri_get_myshare. A non-200 success ends without a refresh.
     */
    @SuppressWarnings("deprecation")
    public void get_followee(final String uri) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/octet-stream");
        client.getHttpContext();
        // The cookie store is built anew for each request and holds one cookie named Cookie whose
        // value is the saved cookie preference; an empty preference still gets added.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {
            private parseJson pjson;
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    JSONTokener jsonParser;
                    try {
                        jsonParser = new JSONTokener(new String(responseBody));
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        // getString throws when code or info is absent; the catch then skips this
                        // choice and control falls through to the refresh with ishave_guanzhu
                        // unchanged.
                        if (person.getString("code").equals("449")) {
                            Intent intent = new Intent();
                            intent.setClass(context, login.class);
                            startActivity(intent);
                        } else if (person.getString("info").equals("[]")) {
                            ishave_guanzhu = false;
                        } else {
                            ishave_guanzhu = true;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Paging restarts from the first page whatever the follow check found.
                    offset = 0;
                    if (!ishave_guanzhu) {
                        get_disvover(myUri.uri_get_weidenglumyshare);
                    } else {
                        get_disvover(myUri.uri_get_myshare);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                Toast.makeText(context, "连接服务器失败，请确认网络打开", Toast.LENGTH_SHORT).show();
                // Ends the pull-to-refresh state so the user can pull again.
                lstv.onRefreshComplete();
            }
        });

    }

    /**
     * Load-more counterpart of get_followee, without the 449 check. On a 200 reply it adds 10 to
     * offset and asks for that page: myUri.uri_discover_item when ishave_guanzhu is false, else
     * myUri.uri_getguanzhu_allitem. For example, offset 20 becomes 30 and the request ends in
     * ?offset=30. A failure here only ends loading, because offset moves only on success.
     */
    @SuppressWarnings("deprecation")
    public void get_followee_jiazai(String uri) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/octet-stream");
        client.getHttpContext();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {
            private parseJson pjson;

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    JSONTokener jsonParser;
                    try {
                        jsonParser = new JSONTokener(new String(responseBody));
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        if (person.getString("info").equals("[]")) {
                            ishave_guanzhu = false;
                        } else {
                            ishave_guanzhu = true;
                        }

                    } catch (JSONException e) {
                        System.out.println("Json parse error");
                        e.printStackTrace();
                    }
                    offset += 10;
                    if (!ishave_guanzhu) {
                        get_disvover_jiazai(myUri.uri_discover_item + "?" + "offset=" + offset);
                        Log.d(TAG, "myMainFragment-----get_disvover");
                    } else {
                        get_disvover_jiazai(myUri.uri_getguanzhu_allitem + "?" + "offset="
                                + offset);
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                lstv.onLoadComplete();
            }
        });

    }

    /**
     * Fetches one page for a refresh. On a 200 reply it rebuilds user_item from the info array and
     * calls loadData(0), which replaces every row. A non-200 success does nothing more. A JSON
     * error or a failed request ends the refresh state and keeps the current rows.
     */
    @SuppressWarnings("deprecation")
    public void get_disvover(String uri) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/octet-stream");
        client.getHttpContext();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {
            private parseJson pjson;
            // One dialog per request: it is shown on progress callbacks and dismissed in onFinish,
            // which the library calls after success and after failure.
            private ProgressDialog dialog = new ProgressDialog(context);
            String[] temp;

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    JSONArray numberList;
                    try {
                        // The body must be an object with an info array; for example a reply whose
                        // info holds two objects yields a two-element user_item.
                        JSONObject json = new JSONObject(new String(responseBody));
                        numberList = json.getJSONArray("info");
                        // Made before the items are parsed; a JSON error partway through ends the
                        // refresh and keeps the rows shown.
                        user_item = new user_item[numberList.length()];
                        for (int i = 0; i < user_item.length; i++) {
                            user_item[i] = new user_item();
                        }
                        for (int i = 0; i < numberList.length(); i++) {
                            JSONObject item = (JSONObject) numberList.opt(i);

                            user_item[i].uid = item.getString("uid");
                            user_item[i].itemid = item.getString("itemid");
                            user_item[i].uptime = item.getString("uptime");
                            user_item[i].intro = item.getString("intros");
                            /**
                             * 获取图片url数字
                             * **/
                            user_item[i].sources = item.getString("sources");
                            JSONArray result = new JSONObject("{'sources':" + user_item[i].sources + "}")
                                    .getJSONArray("sources");
                            user_item[i].show_picture = new String[result.length()];
                            for (int j = 0; j < result.length(); j++) {
                                user_item[i].show_picture[j] = result.getString(j);
                            }
                            // Counts arrive as strings and are parsed to int; a non-numeric value
                            // raises NumberFormatException, which lies outside the JSONException
                            // catch.
                            user_item[i].likes = Integer.parseInt(item.getString("likes"));
                            user_item[i].comments = Integer.parseInt(item.getString("comments"));
                            user_item[i].shares = Integer.parseInt(item.getString("shares"));
                            user_item[i].alias = item.getString("alias");
                            user_item[i].profile = item.getString("profile");
                            // getBoolean accepts a JSON boolean or the strings true and false; any
                            // other value throws JSONException.
                            user_item[i].is_zan = item.getBoolean("is_like");
                            user_item[i].is_shoucang = item.getBoolean("is_star");
                            user_item[i].is_guanzhu = item.getBoolean("is_follow");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        lstv.onRefreshComplete();
                        return;
                    }
                    // what 0 marks a refresh, so the handler replaces list rather than appending.
                    loadData(0);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                lstv.onRefreshComplete();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // The dialog appears once progress is reported, not when the request is sent.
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
     * Load-more fetch: parses the page into a new user_item the same way as get_disvover, then
     * calls loadData(1) so the handler appends. On a JSON error or a failed request it takes 10
     * back from offset, so the next load asks for the same page again. For example, onLoad moves
     * offset from 10 to 20, the request fails, and offset returns to 10.
     */
    @SuppressWarnings("deprecation")
    public void get_disvover_jiazai(String uri) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("Content-Type", "application/octet-stream");
        client.getHttpContext();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {
            private parseJson pjson;
            private ProgressDialog dialog = new ProgressDialog(context);
            String[] temp;

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    JSONArray numberList;
                    try {
                        JSONObject json = new JSONObject(new String(responseBody));
                        numberList = json.getJSONArray("info");
                        user_item = new user_item[numberList.length()];
                        for (int i = 0; i < user_item.length; i++) {
                            user_item[i] = new user_item();
                        }
                        for (int i = 0; i < numberList.length(); i++) {
                            JSONObject item = (JSONObject) numberList.opt(i);
                            user_item[i].uid = item.getString("uid");
                            user_item[i].itemid = item.getString("itemid");
                            user_item[i].uptime = item.getString("uptime");
                            user_item[i].intro = item.getString("intros");
                            /**
                             * 获取图片url数字
                             * **/
                            user_item[i].sources = item.getString("sources");
                            JSONArray result = new JSONObject("{'sources':" + user_item[i].sources + "}")
                                    .getJSONArray("sources");
                            user_item[i].show_picture = new String[result.length()];
                            for (int j = 0; j < result.length(); j++) {
                                user_item[i].show_picture[j] = result.getString(j);
                            }
                            user_item[i].likes = Integer.parseInt(item.getString("likes"));
                            user_item[i].comments = Integer.parseInt(item.getString("comments"));
                            user_item[i].shares = Integer.parseInt(item.getString("shares"));
                            user_item[i].alias = item.getString("alias");
                            user_item[i].profile = item.getString("profile");
                            user_item[i].is_zan = item.getBoolean("is_like");
                            user_item[i].is_shoucang = item.getBoolean("is_star");
                            user_item[i].is_guanzhu = item.getBoolean("is_follow");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Undoes the step made before this request, so a failed page is not
                        // skipped.
                        offset = offset - 10;
                        lstv.onLoadComplete();
                        return;
                    }
                    loadData(1);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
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
     * @param uri 用户详细信息的url，i 第几个
     * **/
    @SuppressWarnings("deprecation")
    public String[] get_own_info(String uri, final int i) {
        // This array is returned at once, holding two empty strings; the reply is written into
        // user_item[i] instead. The cookie store uses App.mContext rather than the fragment's
        // context. Each successful reply adds one to is_continue, so is_continue must be 0 before
        // a new round of calls.
        final String[] temp = new String[]{"", ""};
        AsyncHttpClient client = new AsyncHttpClient();
        client.getHttpContext();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(App.mContext);
        BasicClientCookie newCookie = new BasicClientCookie("Cookie", Util.getPreference("cookie"));
        myCookieStore.addCookie(newCookie);
        client.setCookieStore(myCookieStore);
        client.get(uri, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (statusCode == 200) {
                    try {
                        JSONTokener jsonParser = new JSONTokener(new String(responseBody));
                        JSONObject person = (JSONObject) jsonParser.nextValue();
                        String info = person.getString("info");
                        jsonParser = new JSONTokener(info);
                        // info is JSON text, so it is parsed a second time to read uname and
                        // profile. A reply that fails here does not count toward is_continue, so
                        // that round never reaches the threshold.
                        JSONObject person_info = (JSONObject) jsonParser.nextValue();
                        user_item[i].uname = person_info.getString("uname");
                        user_item[i].profile = person_info.getString("profile");
                        is_continue++;
                        // The counter covers replies across calls: with 5 items the 5th reply
                        // posts a refresh, and any later reply posts another because the test is
                        // >=.
                        if (is_continue >= user_item.length) {
                            loadData(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
            }
        });
        return temp;
    }

    private void initData() {
        get_disvover(myUri.uri_get_weidenglumyshare);

    }

    /**
     * Waits 700 ms on a new thread, builds the rows and posts them to handler with the given what
     * (0 refresh, 1 load more). getData reads user_item when the thread runs, not when loadData is
     * called, so a fetch that finishes within those 700 ms changes what is posted.
     */
    private void loadData(final int what) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Log.d(TAG, "myMainFragment-----loadData");
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = getData();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Turns each user_item into a map keyed for the adapters. intro goes under qianming,
     * show_picture under uri, and the three flags become the strings true or false. An empty
     * user_item gives an empty list. user_item must already be set by a fetch, since its length is
     * read directly.
     */
    public List<HashMap<String, Object>> getData() {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < user_item.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("likes", user_item[i].likes);
            map.put("comments", user_item[i].comments);
            map.put("qianming", user_item[i].intro);
            map.put("itemid", user_item[i].itemid);
            map.put("uid", user_item[i].uid);
            map.put("uri", user_item[i].show_picture);
            map.put("alias", user_item[i].alias);
            map.put("profile", user_item[i].profile);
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
     * Bound to the looper of the thread that builds the fragment; list is changed only in here.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            List<HashMap<String, Object>> result = (List<HashMap<String, Object>>) msg.obj;
            switch (msg.what) {
                // 下拉刷新
                case 0:
                    // Refresh: the old rows are dropped and a new adapter is built, chosen by
                    // whether the cookie preference is empty at this moment and given list.size()
                    // after the refill.
                    lstv.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    if (Util.getPreference("cookie").equals("")) {
                        weidenglu_adapter = new weidenglu_guanzhu_fragmentadpter(context, myMainFragment.this, list,
                                list.size(), view.findViewById(R.id.main_rela));
                        lstv.setAdapter(weidenglu_adapter);
                    } else {
                        adapter = new guanzhu_fragmentadpter(context, myMainFragment.this, list, list.size(),
                                view.findViewById(R.id.main_rela));
                        lstv.setAdapter(adapter);
                    }
                    break;
                // 加载更多
                case 1:
                    // Load more: the page is appended to the current rows and the current adapter
                    // is kept.
                    lstv.onLoadComplete();
                    list.addAll(result);
                    break;
            }
            // Passes the size of this page only; for example, a load more of 10 rows passes 10,
            // not the new total.
            lstv.setResultSize(result.size());
            // Notifies the adapter the list shows, made for the login state of the last refresh.
            if (((HeaderViewListAdapter) lstv.getAdapter()).getWrappedAdapter() == weidenglu_adapter) {
                weidenglu_adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Inflates the layout and takes weidenglu and lstv from it. Both login states hide weidenglu,
     * show the list and start a refresh from the same share URI. Both also attach an adapter over
     * list right away and register this fragment as the refresh and load listener; only the
     * adapter class differs. The request runs before the adapter is set, but its result reaches
     * the list later through the handler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "guanzhuFragment-----onCreateView");
        view = inflater.inflate(R.layout.laymymainfragment, container, false);
        weidenglu = (TextView) view.findViewById(R.id.weidenglu);
        lstv = (AutoListView) view.findViewById(R.id.lstv);

        if (Util.getPreference("cookie").equals("")) {
            weidenglu.setVisibility(View.GONE);
            lstv.setVisibility(View.VISIBLE);
            get_disvover(myUri.uri_get_weidenglumyshare);
            weidenglu_adapter = new weidenglu_guanzhu_fragmentadpter(context, myMainFragment.this, list, list.size(),
                    view.findViewById(R.id.main_rela));
            lstv.setAdapter(weidenglu_adapter);
            lstv.setOnRefreshListener(this);
            lstv.setOnLoadListener(this);
        } else {
            weidenglu.setVisibility(View.GONE);
            lstv.setVisibility(View.VISIBLE);
            get_disvover(myUri.uri_get_weidenglumyshare);
            adapter = new guanzhu_fragmentadpter(context, myMainFragment.this, list, list.size(),
                    view.findViewById(R.id.main_rela));
            lstv.setAdapter(adapter);
            lstv.setOnRefreshListener(this);
            lstv.setOnLoadListener(this);
        }


        return view;
    }

    /**
     * Registers the listeners again, after onCreateView has set lstv.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lstv.setOnRefreshListener(this);
        lstv.setOnLoadListener(this);
    }

    /**
     * Both branches reset offset and request the first page from the same URI; only the branch
     * with a cookie also clears is_continue, the counter get_own_info uses.
     */
    @Override
    public void onRefresh() {
        if (Util.getPreference("cookie").equals("")) {
            weidenglu.setVisibility(View.GONE);
            lstv.setVisibility(View.VISIBLE);
            offset = 0;
            get_disvover(myUri.uri_get_weidenglumyshare);
        } else {
            is_continue = 0;
            offset = 0;
            get_disvover(myUri.uri_get_weidenglumyshare);
        }
    }

    /**
     * Advances offset before the request; for example, from 0 the first load asks for the URI
     * ending in ?offset=10. get_disvover_jiazai takes the 10 back if the request or its parsing
     * fails.
     */
    @Override
    public void onLoad() {
        if (Util.getPreference("cookie").equals("")) {
            weidenglu.setVisibility(View.GONE);
            lstv.setVisibility(View.VISIBLE);
            this.offset = this.offset + 10;
            get_disvover_jiazai(myUri.uri_get_weidenglumyshare + "?" + "offset=" + offset);
        } else {
            is_continue = 0;
            this.offset = this.offset + 10;
            get_disvover_jiazai(myUri.uri_get_weidenglumyshare + "?" + "offset=" + offset);
        }
    }
}
