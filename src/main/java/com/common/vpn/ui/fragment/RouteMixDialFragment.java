/*
 * Shows a pinyin-sorted, letter-indexed list of region names for picking a route, and hands the
 * pick back to the host activity as a result Intent. The list load runs ProvinceListTask on a new
 * thread and RegionListHandler receives its reply. buildRegionList turns the names into keyed
 * entries in packageBeans, then buildCityList builds the sorted City list, the letter index and
 * the adapter data. Expanding a row starts RegionListTask, whose reply reaches setCityLines
 * through RouteHandler and fills that row's grid of lines. The adapter, scroll listener and letter
 * bar all read cities and letters, so buildCityList rebuilds both together.
 */
package com.common.vpn.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.common.vpn.VpnImp.request.ProvinceListTask;
import com.common.vpn.VpnImp.request.RegionListTask;
import com.common.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.common.vpn.common.util.CityComparator;
import com.common.vpn.common.util.PinyinUtils;
import com.common.vpn.ui.adapter.BaseRecyclerAdapter;
import com.common.vpn.ui.adapter.GridViewAdapter;
import com.common.vpn.ui.base.BaseViewHolder;
import com.common.vpn.ui.base.LazyFragment;
import com.common.vpn.ui.bean.City;
import com.common.vpn.ui.bean.GridBean;
import com.common.vpn.ui.bean.ListGridBean;
import com.common.vpn.ui.bean.ListPackageGirdBeans;
import com.common.vpn.ui.control.LetterNavigationView;
import com.common.vpn.ui.model.MixDialRegionDisplayParcelableInfo;
import com.umeng.analytics.MobclickAgent;
import com.norvotro.btdaili.BTApplication;
import com.norvotro.btdaili.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 路由选择
 */
public class RouteMixDialFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    //滚动到目标位置后是否需要再次校正
    private boolean scrollPending;

    /**
     * Index into cities chosen by the letter bar; when a touched letter matches no city, it keeps
     * its previous value.
     */
    private int targetPosition = 0;

    /**
     * Kept so scrollToItem and the pending correction in onScrolled can ask for the first and last
     * visible positions.
     */
    private LinearLayoutManager layoutManager;

    @Bind(R.id.rv_list)
    RecyclerView mRecyclerView;

    @Bind(R.id.tv_letter_header)
    TextView tvLetterHeader;

    @Bind(R.id.tv_letter_hide)
    TextView tvCenter;

    @Bind(R.id.route_choice_item_tv_msg)
    TextView tvmsg;

    @Bind(R.id.route_choice_item_ll)
    LinearLayout route_choice_item_ll;

    @Bind(R.id.navigation)
    LetterNavigationView mNavigationView;

    @Bind(R.id.route_choice_sr)
    SwipeRefreshLayout refreshLayout;

    private BaseRecyclerAdapter<City> cityAdapter;

    /**
     * Distinct first letters in sorted row order; an index into this list is what
     * setSelectorPosition on the letter bar receives.
     */
    private List<String> letters;
    /**
     * Passed to cityAdapter.setData; convert reads the neighbouring city from this list by adapter
     * position, so both must keep the same order.
     */
    private List<City> cities;

    /**
     * Both handlers use the no-argument Handler constructor during field initialisation, so they
     * dispatch on the creating thread's looper, and the worker threads post their replies to them.
     */
    private RouteHandler routeHandler = new RouteHandler(this);

    private RegionListHandler regionHandler = new RegionListHandler(this);
    /**
     * Keyed by region name with '#' removed; each entry's grid list holds the lines last fetched
     * for that name.
     */
    private ListPackageGirdBeans packageBeans;
    private ListGridBean listBean;


    @Override
    protected int getLayoutId() {
        return R.layout.route_choice_item;
    }

    @Override
    protected void onLazyLoad() {
        // Shows the list container and starts the first province request; onRefresh starts the
        // same request again.
        route_choice_item_ll.setVisibility(View.VISIBLE);
        loadProvinceList();
    }

    @Override
    public void updateView() {
        super.updateView();
    }

    @Override
    public void showProgress(String message) {
        super.showProgress(message);
    }

    @Override
    public void showError(String title, String message) {
        // Rebuilding from an empty list clears the rows and the letter bar, and because cities
        // ends up empty, buildCityList enables pull to refresh so the user can retry.
        buildRegionList(new ArrayList<MixDialRegionDisplayParcelableInfo>());
        tvmsg.setText(message);
        tvmsg.setVisibility(View.VISIBLE);
        super.showError(title, message);
    }

    private void showMessage(String message) {
        super.showError("提示", message); // only this city's lines failed: the provinces stay
    }

    @Override
    public void initViews() {
        refreshLayout.setProgressBackgroundColorSchemeResource(R.color.list_item_bk_2);
        refreshLayout.setColorSchemeResources(R.color.title_frame_bk, R.color.fbutton_color_green_sea,
                R.color.collapse_frame_separation_1, R.color.layout_guide_bk);

        //RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // The manager is stored in a field because scrollToItem and the scroll listener need its
        // visible positions.
        mRecyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getActivity()));
        // The adapter starts with whatever cities holds at this point; buildCityList replaces its
        // data with setData.
        mRecyclerView.setAdapter(cityAdapter = new BaseRecyclerAdapter<City>(getActivity(), cities, R.layout.rv_item_city) {
            @Override
            protected BaseViewHolder createHolder(ViewGroup parent, int type) {
                return super.createHolder(parent, type);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
            }

            @Override
            protected void convert(BaseViewHolder holder, final City city) {
                //判断是否显示索引头 (273: 首项, 546: 新字母分组首项, 819: 同组后续项)
                if (holder.getAdapterPosition() == 0) {
                    holder.setVisible(R.id.tv_letter_header, true);
                    holder.itemView.setTag(273);
                } else if (city.firstPinYin.equals(cities.get(holder.getAdapterPosition() - 1).firstPinYin)) {
                    holder.setVisible(R.id.tv_letter_header, false);
                    holder.itemView.setTag(819);
                } else {
                    holder.setVisible(R.id.tv_letter_header, true);
                    holder.itemView.setTag(546);
                }
                // Every bind builds a fresh GridViewAdapter from the lines stored under this
                // city's name, so lines stored by setCityLines appear on the next redraw.
                holder.setAdapter(R.id.route_item_city_gv, new GridViewAdapter(getActivity(), packageBeans.getGridBeanList(city.cityName).getGridBeanList()));
                holder.setOnItemClickListener(R.id.route_item_city_gv, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the same stored list the grid adapter was built
                        // from; the line name goes out as the cityName extra, with provinceName
                        // null.
                        returnResult(null, packageBeans.getGridBeanList(city.cityName).getGridBeanList().get(position).getLineName());
                    }
                });
                holder.setOnClickListener(R.id.iv_expend, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accordion behaviour: the tapped city's GVhideEnable flips and every city
                        // with another name is cleared. isexpend ends as the tapped city's new
                        // state.
                        boolean isexpend = false;
                        for (City item : cities) {
                            if (item.cityName.equals(city.cityName)) {
                                item.GVhideEnable = !item.GVhideEnable;
                                isexpend = item.GVhideEnable;
                            } else {
                                item.GVhideEnable = false;
                            }
                        }
                        if (isexpend) {
                            // Opening does not redraw here; the grid appears after RouteHandler
                            // passes the reply to setCityLines. Closing redraws at once below.
                            showProgress("获取线路中...");
                            UserVerificationDataPacket requestOrderInfo = getApp().userInfo.buildVerificationPacket();
                            RegionListTask task = new RegionListTask(routeHandler, requestOrderInfo, city.cityName);
                            new Thread(task).start();
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                });
                holder.setOnClickListener(R.id.tv_city, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The city name is sent as the provinceName extra with cityName null, the
                        // same shape that onRadomHbRouteClick uses.
                        returnResult(city.cityName, null);
                    }
                });
                holder.setOnClickListener(R.id.tv_letter_header, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips hideEnable for every city that shares this first letter, so one
                        // tap folds or unfolds the whole group.
                        for (City item : cities) {
                            if (item.firstPinYin.equals(city.firstPinYin)) {
                                item.hideEnable = !item.hideEnable;
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
                // hideEnable true hides the ll_city body, while GVhideEnable true shows the grid;
                // the two flags work in opposite senses.
                if (city.hideEnable) {
                    holder.setVisible(R.id.ll_city, false);
                } else {
                    holder.setVisible(R.id.ll_city, true);
                }
                if (city.GVhideEnable) {
                    holder.setVisible(R.id.route_item_city_gv, true);
                } else {
                    holder.setVisible(R.id.route_item_city_gv, false);
                }
                holder.setText(R.id.tv_letter_header, city.firstPinYin);
                holder.setText(R.id.tv_city, city.cityName);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Probes the point at the sticky header's measured width and one pixel above its
                // measured height, so the row it finds is the one that the header currently
                // covers.
                View stickyInfoView = recyclerView.findChildViewUnder(tvLetterHeader.getMeasuredWidth(), tvLetterHeader.getMeasuredHeight() - 1);
                if (stickyInfoView != null && stickyInfoView.findViewById(R.id.tv_letter_header) != null) {
                    String text = ((TextView) stickyInfoView.findViewById(R.id.tv_letter_header)).getText().toString().trim();
                    // The letter bar selection moves only when the covered row's letter differs
                    // from the sticky header's text; it then selects that letter's index in
                    // letters.
                    if (!tvLetterHeader.getText().toString().trim().equals(text)) {
                        for (int i = 0; i < letters.size(); i++) {
                            if (text.equals(letters.get(i))) {
                                mNavigationView.setSelectorPosition(i);
                                break;
                            }
                        }
                    }
                    tvLetterHeader.setText(text);
                    if (stickyInfoView.getTag() != null) {
                        // The probe point lies inside the row, so its top is at most the header
                        // height minus 1, which makes dealtY negative. Example: header height 40
                        // and a group-start row with top 25 give dealtY -15, so the header slides
                        // up 15 px as the next group's header pushes it.
                        int dealtY = stickyInfoView.getTop() - tvLetterHeader.getMeasuredHeight();
                        // 546 标记新字母分组的首项，悬浮头随之上推
                        if ((int) stickyInfoView.getTag() == 546) {
                            if (stickyInfoView.getTop() > 0) {
                                tvLetterHeader.setTranslationY(dealtY);
                            } else {
                                tvLetterHeader.setTranslationY(0);
                            }
                        } else {
                            tvLetterHeader.setTranslationY(0);
                        }
                    }
                }
                // Second step of scrollToItem's case for a target below the screen.
                // scrollToPosition only brings the target into view, so this step finds its child
                // index n and scrolls by that child's top to pin it at the top. Example: target 30
                // with first visible 22 uses child 8.
                if (scrollPending) {
                    scrollPending = false;
                    int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                    if (n >= 0 && n < mRecyclerView.getChildCount()) {
                        int y = mRecyclerView.getChildAt(n).getTop();
                        mRecyclerView.scrollBy(0, y);
                    }
                }
            }
        });
        mNavigationView.setOnTouchListener(new LetterNavigationView.OnLetterTouchListener() {
            @Override
            public void onLetterTouch(String letter, boolean moveUp) {
                tvCenter.setText(letter);
                // moveUp hides the centre letter overlay when the finger lifts; while touching,
                // the overlay shows the current letter.
                if (moveUp) {
                    tvCenter.setVisibility(View.GONE);
                } else {
                    tvCenter.setVisibility(View.VISIBLE);
                }
                // The first city with the letter is the group's first row because cities is
                // sorted.
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).firstPinYin.equals(letter)) {
                        targetPosition = i;
                        break;
                    }
                }
                scrollToItem(targetPosition);
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Three cases: a target at or above the first visible row lands at the top through
     * scrollToPosition. A target inside the visible range scrolls by its child's top, e.g. first
     * 10 and target 14 use child 4. A target below the range is scrolled into view and
     * scrollPending is set for the correction in onScrolled.
     */
    private void scrollToItem(int targetPosition) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (targetPosition <= firstPosition) {
            mRecyclerView.scrollToPosition(targetPosition);
        } else if (targetPosition <= lastPosition) {
            int movePosition = targetPosition - firstPosition;
            int top = mRecyclerView.getChildAt(movePosition).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(targetPosition);
            scrollPending = true;
        }
    }

    /**
     * The request carries a verification packet built from the application's userInfo; the reply
     * comes back through regionHandler.
     */
    private void loadProvinceList() {
        showProgress("获取数据中...");
        UserVerificationDataPacket requestOrderInfo = getApp().userInfo.buildVerificationPacket();
        ProvinceListTask task = new ProvinceListTask(regionHandler, requestOrderInfo);
        new Thread(task).start();
    }

    /**
     * Receives the province list reply. The weak reference lets a reply that arrives after the
     * fragment is gone be dropped.
     */
    static class RegionListHandler extends Handler {
        WeakReference<RouteMixDialFragment> fragmentWeakReference;

        RegionListHandler(RouteMixDialFragment fragment) {
            super();
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RouteMixDialFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            Bundle bundle = msg.getData();
            // ErrorNum 0 means success. -1 gets a network-settings message, 1 and 111 close the
            // activity through finishWithError without showing an error, and any other value gets
            // a generic message.
            byte res = bundle.getByte("ErrorNum");
            if (res != 0) {
                String errorMsg = "";
                switch (res) {
                    case -1:
                        errorMsg = "请检查设备网络设置！";
                        break;
                    case 1:
                    case 111:
                        fragment.finishWithError();
                        return;
                    default:
                        errorMsg = "未知错误";
                        break;
                }
                fragment.showError("获取省份列表失败", errorMsg);
            } else {
                ArrayList<MixDialRegionDisplayParcelableInfo> regionList = bundle.getParcelableArrayList("RegionInfoList");
                if (regionList != null && regionList.size() > 0) {
                    for (MixDialRegionDisplayParcelableInfo mixDialRegionDisplayParcelableInfo : regionList) {
                        // Only the entry whose name equals this literal is marked not expandable;
                        // buildRegionList also leaves that entry out of the rows.
                        if(mixDialRegionDisplayParcelableInfo.getName().equals("中国混拨")){
                            mixDialRegionDisplayParcelableInfo.setExpandable(false);
                        }else{
                            mixDialRegionDisplayParcelableInfo.setExpandable(true);
                        }
                    }
                    fragment.buildRegionList(regionList);
                } else {
                    fragment.showError("获取省份列表失败", "当前没有省份列表数据！");
                }
            }
        }
    }

    /**
     * Receives one city's line list. The city is read back from the ProvinceName bundle key, not
     * from fragment state.
     */
    static class RouteHandler extends Handler {
        WeakReference<RouteMixDialFragment> fragmentWeakReference;

        RouteHandler(RouteMixDialFragment fragment) {
            super();
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RouteMixDialFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return;
            }
            Bundle bundle = msg.getData();
            byte res = bundle.getByte("ErrorNum");
            // Any failure other than 1 or 111 is only reported; the provinces stay listed.
            if (res != 0) {
                switch (res) {
                    case 1:
                    case 111:
                        fragment.finishWithError();
                        break;
                    default:
                        fragment.showMessage("获取线路失败");
                        break;
                }
            } else {
                ArrayList<MixDialRegionDisplayParcelableInfo> lList = bundle.getParcelableArrayList("RegionInfoList");
                // A missing or empty list only shows a message, and the stored lines for that city
                // stay as they were.
                if (lList == null || lList.size() <= 0) {
                    fragment.showMessage("该城市未找到可用线路");
                } else {
                    fragment.setCityLines(lList, bundle.getString("ProvinceName"));
                }
            }
        }
    }

    /**
     * Reports action 3 with error -1 under RESULT_OK and then finishes the host activity, so
     * callers return right after calling it.
     */
    private void finishWithError() {
        Intent intent = new Intent();
        intent.putExtra("action", (byte) 3);
        intent.putExtra("error", (byte) (-1));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Each name loses its '#' characters before it becomes a key, the same stripping that
     * setCityLines applies, so later lookups match. Each call replaces packageBeans, which
     * discards any lines fetched earlier.
     */
    private void buildRegionList(ArrayList<MixDialRegionDisplayParcelableInfo> list) {
        packageBeans = new ListPackageGirdBeans();
        for(int i=0;i<list.size();i++){
            listBean = new ListGridBean();
            listBean.setLID(list.get(i).getName().replace("#",""));
            if(!listBean.getLID().equals("中国混拨")) {
                packageBeans.addListGridBean(listBean);
            }
        }
        buildCityList();
    }

    /**
     * Empties the grid list for this name and then refills it, so repeated expansions do not stack
     * duplicate lines; three returned lines give three GridBeans in reply order.
     */
    private void setCityLines(ArrayList<MixDialRegionDisplayParcelableInfo> lList, String s) {
        s = s.replace("#", "");
        packageBeans.getGridBeanList(s).resetGridBeanList();
        for (int i = 0; i < lList.size(); i++) {
            GridBean bean = new GridBean();
            bean.setLineName(lList.get(i).getName());
            packageBeans.getGridBeanList(s).addGridBean(bean);
        }
        cityAdapter.notifyDataSetChanged();
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with the page end in onPause under the same page name.
        MobclickAgent.onPageStart("RouteMixDialFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RouteMixDialFragment");
    }

    @OnClick(R.id.route_choice_rl_radom)
    void onRadomHbRouteClick() {
        returnResult("中国混拨", null);
    }

    /**
     * Both pick paths end here with action 1, and in every call shown exactly one of the two
     * extras is non-null. The host activity finishes immediately afterwards.
     */
    public void returnResult(String provinceName,String cityName) {
        Intent intent = new Intent();
        intent.putExtra("action", (byte) 1);
        intent.putExtra("provinceName", provinceName);
        intent.putExtra("cityName", cityName);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 获取所有城市集合
     */
    public void buildCityList() {
        // 创建城市集合
        cities = new ArrayList<>();
        // Builds one City per key in packageBeans, in key order, before sorting.
        for (int i = 0; i < packageBeans.getLIDlist().size(); i++) {
            cities.add(createCity(packageBeans.getLIDlist().get(i)));
        }
        // letters is built after the sort so its order matches the rows and the letter bar. Pull
        // to refresh is enabled only while the list is empty.
        Collections.sort(cities, new CityComparator());
        // 获取所有城市的拼音首字
        letters = getLetterList();
        // 设置右侧字母索引
        mNavigationView.setData(letters);
        // 更新数据
        cityAdapter.setData(cities);
        //控制SwipeRefreshLayout
        refreshLayout.setEnabled(cities.size() <= 0);
        updateView();
    }

    /**
     * The name's pinyin becomes cityPinYin and its first character becomes firstPinYin, the
     * grouping key. When the pinyin is null or empty, firstPinYin is not assigned here.
     */
    public City createCity(String cityName) {
        City city = new City();
        city.cityName = cityName;
        city.hideEnable = false;
        city.GVhideEnable = false;
        city.cityPinYin = PinyinUtils.toPinyin(city.cityName);
        if (city.cityPinYin != null && city.cityPinYin.length() >= 1) {
            city.firstPinYin = city.cityPinYin.substring(0, 1);
        }
        return city;
    }

    public List<String> getLetterList() {
        // Keeps first appearances only, so cities with letters B, B, C, S give [B, C, S].
        List<String> letters = new ArrayList<String>();
        for (City city : cities) {
            if (!letters.contains(city.firstPinYin)) {
                letters.add(city.firstPinYin);
            }
        }
        return letters;
    }

    /*
     * 获取APP
     */
    private BTApplication getApp() {
        // The application object must be a BTApplication; both requests take their verification
        // packet from its userInfo.
        return ((BTApplication) getActivity().getApplicationContext());
    }

    @Override
    public void onRefresh() {
        // Hides the message and restarts the province load. The swipe spinner stops immediately,
        // so only showProgress indicates the reload.
        tvmsg.setVisibility(View.GONE);
        loadProvinceList();
        refreshLayout.setRefreshing(false);
    }
}
