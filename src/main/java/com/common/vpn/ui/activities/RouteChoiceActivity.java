/*
 * Shows two route lists, mixed-dial and static, as fragments in a CanotSlidingViewpager controlled
 * by a SegmentTabLayout. initData creates the fragments and sets the pager adapter. initViews sets
 * the title and tab labels and links tab selection and page selection in both directions, so the
 * tab and the page stay in step.
 */
package com.common.vpn.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.common.vpn.ui.base.BaseGenericActivity;
import com.common.vpn.ui.control.CanotSlidingViewpager;
import com.common.vpn.ui.fragment.RouteMixDialFragment;
import com.common.vpn.ui.fragment.RouteStaticFragment;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.norvotro.btdaili.R;

import java.util.ArrayList;

public class RouteChoiceActivity extends BaseGenericActivity {

    @Bind(R.id.route_choice_segmenttablayout)
    SegmentTabLayout route_choice_segmenttablayout;
    @Bind(R.id.route_choice_viewPager)
    CanotSlidingViewpager route_choice_viewPager;
    /**
     * Order must match fragments: index 0 is RouteMixDialFragment and index 1 is
     * RouteStaticFragment, and getPageTitle reads this array by pager position.
     */
    private String[] tabTitles = new String[]{"混拨线路", "静态线路"};

    /**
     * Filled in initData and read by the adapter; its size is the page count.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_route_choice;
    }

    @Override
    protected void initData() {
        fragments.add(new RouteMixDialFragment());
        fragments.add(new RouteStaticFragment());
        RoutePagerAdapter routePagerAdapter = new RoutePagerAdapter(getSupportFragmentManager());
        route_choice_viewPager.setAdapter(routePagerAdapter);
    }

    @Override
    protected void intercept() {
        this.finish();
    }

    @Override
    protected void initViews() {
        setGenericTitle("线路选择");
        route_choice_segmenttablayout.setTabData(tabTitles);
        route_choice_segmenttablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting tab 1 moves the pager to page 1, which then fires onPageSelected
                // below.
                route_choice_viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(final int position) {
            }
        });

        route_choice_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                /**切换到同级参考线路去*/
                position %= 2;
                route_choice_viewPager.setCurrentItem(position);
                route_choice_segmenttablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts on the mixed-dial page.
        route_choice_viewPager.setCurrentItem(0);
    }

    /**
     * An inner class, so it can read the activity's fragments list and tabTitles directly.
     */
    private class RoutePagerAdapter extends FragmentPagerAdapter {
        public RoutePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
