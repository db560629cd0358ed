/*
 * Binds SetLineActivity's ListView to layout_seting_list after the base binder runs, and clears it
 * on unbind. A missing id makes findRequiredView fail with the quoted description.
 */
package com.common.vpn.ui.activities;

import butterknife.ButterKnife;

import com.common.vpn.ui.base.BaseGenericActivity$$ViewBinder;
import com.norvotro.btdaili.R;

public class SetLineActivity$$ViewBinder<T extends SetLineActivity> extends BaseGenericActivity$$ViewBinder<T>{
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        super.bind(finder, target, source);
        target.listView = finder.castView(finder.findRequiredView(source, R.id.layout_seting_list, "field 'listView'"), R.id.layout_seting_list, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.listView = null;
    }
}
