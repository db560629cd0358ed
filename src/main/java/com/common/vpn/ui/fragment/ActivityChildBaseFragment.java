/*
 * Base class for fragments hosted by HomeActivity. It caches the host activity and that activity's
 * dialog when the view is created, and its protected helpers forward dialog, navigation and app
 * lookups to the activity, so they work only after onCreateView has run.
 */
package com.common.vpn.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.common.vpn.ui.activities.HomeActivity;
import com.norvotro.btdaili.BTApplication;

public abstract class ActivityChildBaseFragment extends LazyLoadBaseFragment
{
	protected HomeActivity activity;

	protected SweetAlertDialog dialog;

	protected void showAlert(String title, String content)
	{
		activity.showMessageDialog(title, content);
	}

	protected BTApplication getApp()
	{
		return activity.getApp();
	}

	protected void resetState()
	{
		activity.gotoLoginPage();
	}

	protected void showLoading(String message)
	{
		activity.showLogoutDialog(message);
	}

	protected void hideLoading()
	{
		activity.gotoLoginPageForReauth();
	}

	protected void refreshState()
	{
		activity.dismissLoadingDialog();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// These are set before super.onCreateView because the base class runs the initViews and
		// initData hooks there, and subclasses call these helpers from those hooks.
		activity = (HomeActivity) getActivity();
		dialog = activity.getLoadingDialog();

		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
