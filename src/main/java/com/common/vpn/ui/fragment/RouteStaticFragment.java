/*
 * Shows a pull-to-refresh list of VPN server routes and returns the route the user picks, by tap
 * or at random, to the calling activity as its result. initViews builds the adapter chain and
 * starts refresh, which resets paging and calls requestPage. The loader's callback feeds pages
 * into onPageLoaded, which adds to items and then either requests the next page or hands the items
 * to updateList for display. Failures go through showResult, which shows an empty view when
 * nothing has loaded and a toast otherwise. The items collection, pageIndex and the footer view
 * are state shared across these steps.
 */
package com.common.vpn.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.common.vpn.common.util.ToastUtils;
import com.common.vpn.common.utils.ServerListLoader;
import com.common.vpn.ui.callbacks.LoadCallback;
import com.common.vpn.ui.adapter.DataAdapter;
import com.common.vpn.ui.base.LazyFragment;
import com.common.vpn.ui.enumeration.ItemModel;
import com.common.vpn.ui.model.VpnServerPhoneDisplayParcelableInfo;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.umeng.analytics.MobclickAgent;
import com.norvotro.btdaili.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

public class RouteStaticFragment extends LazyFragment {
    @Bind(R.id.route_choice_staticpage_lr_list)
    LRecyclerView mRecyclerView;

    @Bind(R.id.empty_view)
    LinearLayout empty_view;
    @Bind(R.id.layout_empty_txt)
    TextView empty_txt;

    private DataAdapter adapter;

    private LRecyclerViewAdapter lRecyclerViewAdapter;

    /**
     * Page counter for the server list: refresh resets it to 1 and onPageLoaded increments it when
     * another page follows.
     */
    private int pageIndex = 1;

    /**
     * Holds items across pages; onPageLoaded replaces it with a fresh list when page 1 arrives,
     * and updateList hands it to the adapter.
     */
    private Collection<ItemModel> items;

    /**
     * Footer row that refresh removes and that updateList and showResult add back, so it shows
     * only after a load ends.
     */
    private CommonHeader footer;

    /**
     * Handler that maps error codes from a message bundle to screen updates while holding the
     * fragment only weakly.
     */
    private ResultHandler handler = new ResultHandler(RouteStaticFragment.this);

    @Override
    protected int getLayoutId() {
        return R.layout.route_choice_staticpage;
    }

    @Override
    protected void initViews() {

        items = new ArrayList<>();
        adapter = new DataAdapter(getActivity());
        adapter.setDataList(items);
        // The wrapper adapter carries the footer and the item clicks set up below, around the data
        // adapter that holds the rows.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        mRecyclerView.setAdapter(lRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        footer = new CommonHeader(getActivity(), R.layout.layout_static_footer);
        lRecyclerViewAdapter.addFooterView(footer);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setArrowImageView(R.drawable.refresh_img);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                RouteStaticFragment.this.refresh();
            }
        });

        //set the click listener
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the data adapter's list, which updateList fills from items.
                ItemModel item = adapter.getDataList().get(position);
                returnServer(item.serverName, item.serverDeviceId);
            }
        });


        // The first load starts as soon as the views are set up, through the same path that
        // pull-to-refresh uses.
        refresh();
    }

    //首页数据加载完的回调
    static class ResultHandler extends Handler {
        /**
         * Weak so that a queued message does not keep a closed fragment alive; handleMessage drops
         * the message once the fragment is gone.
         */
        WeakReference<RouteStaticFragment> fragmentRef;

        ResultHandler(RouteStaticFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RouteStaticFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            Bundle data = msg.getData();
            String errmsg;
            // ErrorNum selects the outcome: 0 carries a page of servers, 1 and 111 end the
            // activity with an error result, and every other value becomes a message for
            // showResult, with unknown values getting a generic one.
            byte error = data.getByte("ErrorNum");
            switch (error) {
                case 0: {
                    //列表
                    ArrayList<VpnServerPhoneDisplayParcelableInfo> list = data.getParcelableArrayList("VpnServerInfoList");
                    // A success code that comes without a list is still reported through
                    // showResult, as a no-data message.
                    if (list == null) {
                        fragment.showResult("当前没有VPN服务线路列表数据！");
                    } else {
                        boolean hasNextPage = data.getBoolean("HasNextPage");
                        int currentPageIndex = data.getInt("CurrentPageIndex");
                        fragment.onPageLoaded(list, currentPageIndex, hasNextPage);
                    }
                    return;
                }
                case 1:
                case 111: {
                    fragment.finishWithError();
                    return;
                }
                case 3: {
                    errmsg = "传入分页参数错误";
                    break;
                }
                case 4: {
                    errmsg = "每页显示记录数，超出最大范围";
                    break;
                }
                case 8: {
                    errmsg = "未找到任何记录";
                    break;
                }
                case 9: {
                    errmsg = "混拨线路只能是动态共享类型线路";
                    break;
                }
                case -1: {
                    errmsg = "刷新失败！网络异常";
                    break;
                }
                default:
                    errmsg = "未知错误";
                    break;
            }
            fragment.showResult(errmsg);
        }
    }

    //页面加载完
    private void onPageLoaded(ArrayList<VpnServerPhoneDisplayParcelableInfo> list, int currentPageIndex, boolean hasNextPage) {
        // Page 1 starts a new collection, so a refresh never appends to the previous results.
        if (currentPageIndex == 1) {  //new List
            items = new ArrayList<>();
        }
        //加入
        for (int i = 0; i < list.size(); i++) {
            ItemModel item = new ItemModel();
            // The server name fills both the display name and the value returned on selection; the
            // description goes into the ip slot.
            item.name = (list.get(i).getServerName());
            item.ip = (list.get(i).getDescription());
            item.serverName = (list.get(i).getServerName());
            item.serverDeviceId = (list.get(i).getServerDeviceId());
            items.add(item);
        }
        // Fetching continues until the last page, so the list is shown only once all pages are in;
        // for example, three pages give two extra requests and then one updateList.
        if (hasNextPage) {
            pageIndex++;
            requestPage();
        } else { //最后一页了
            updateList();
        }
    }

    private void showResult(String errmsg) {
        loadData();
        // Ends the pull-to-refresh spinner even when the load failed.
        mRecyclerView.refreshComplete(items.size());
        // With nothing loaded, the error fills the empty view; with earlier items still present,
        // the list stays and the error only shows as a toast.
        if (items.size() < 1) {
            showEmpty(errmsg);
        } else {
            showToast(errmsg);
            lRecyclerViewAdapter.addFooterView(footer);
        }

    }

    //更新RecyclerView
    private void updateList() {
        // The adapter is emptied and notified first, so the old rows go away before the full item
        // set is added back.
        adapter.clear();
        lRecyclerViewAdapter.notifyDataSetChanged();
        lRecyclerViewAdapter.addFooterView(footer);//重新触发一次
        empty_view.setVisibility(View.GONE);
        adapter.addAll(items);
        mRecyclerView.refreshComplete(items.size());

        loadData();
    }

    //listview 设置empty处理
    private void showEmpty(String errmsg) {
        empty_txt.setText(errmsg);
        empty_view.setVisibility(View.VISIBLE);
    }

    private void showToast(String errmsg) {
        ToastUtils.show(getActivity(), errmsg);
    }

    //请求线路列表
    private void requestPage() {
        ServerListLoader.loadServerList(new LoadCallback<ArrayList<VpnServerPhoneDisplayParcelableInfo>>() {
            @Override
            public void onResult(int code, String message, ArrayList<VpnServerPhoneDisplayParcelableInfo> list) {
                // The load may finish after the views are gone; in that case all UI work and the
                // toast are skipped.
                if (!RouteStaticFragment.this.isViewDestroyed()) {
                    // Only a code of 1 with a non-empty list counts as a page. It is passed as
                    // page 1 with no next page, so items is rebuilt and shown at once. Any other
                    // outcome shows the current items again, and the loader's message is toasted
                    // either way.
                    if (code == 1 && list.size() > 0) {
                        RouteStaticFragment.this.onPageLoaded(list, 1, false);
                    } else {
                        RouteStaticFragment.this.updateList();
                    }
                    ToastUtils.show(RouteStaticFragment.this.getContext(), message);
                }
            }
        });
    }

    //是否界面已被销毁
    private boolean isViewDestroyed() {
        // The generated binder's unbind nulls mRecyclerView, so this becomes true once the views
        // are released.
        return mRecyclerView == null || adapter == null;
    }

    @Override
    public void loadData() {
        super.loadData();
    }


    //刷新
    private void refresh() {

        // The footer and empty view are hidden before the request, so stale state does not show
        // while loading.
        showLoading("正在获取数据");
        lRecyclerViewAdapter.removeFooterView();
        empty_view.setVisibility(View.GONE);
        pageIndex = 1;
        requestPage();
    }

    private void finishWithError() {
        Intent intent = new Intent();
        // The result for the caller is action 3 with error -1, which reports failure; the activity
        // then closes.
        intent.putExtra("action", (byte) 3);
        intent.putExtra("error", (byte) -1);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    //返回所选线路
    public void returnServer(String name, String id) {
        Intent intent = new Intent();
        // Action 2 carries the chosen server's name and device id back to the caller.
        intent.putExtra("action", (byte) 2);
        intent.putExtra("serverName", name);
        intent.putExtra("serverDeviceID", id);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClick(R.id.route_choice_staticpage_rl_radom)
    void onStaticpage_Radom() {
        //合法性检查
        int count = adapter.getDataList().size();
        if (count > 0) {
            Random x = new Random();
            // nextInt(count) gives an index from 0 to count - 1; with 5 rows, each index from 0 to
            // 4 is equally likely.
            int index = x.nextInt(count);
            ItemModel item = adapter.getDataList().get(index);
            //返回所选线路
            returnServer(item.serverName, item.serverDeviceId);
        } else {
            showToast("无可用线路！请刷新列表");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The page-tracking calls are paired: onResume starts and onPause ends the page under the
        // same name.
        MobclickAgent.onPageEnd("RouteStaticFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RouteStaticFragment");
    }



}
