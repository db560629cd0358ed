/*
 * Adds a generic title bar to BaseActivity: the subclass sets the title and background, and back
 * taps go to its intercept method. It also registers a receiver for the crowded-offline broadcast
 * and finishes the screen when notified. The receiver is unregistered on destroy.
 */
package com.common.vpn.ui.base;

import android.content.IntentFilter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.common.vpn.ui.broadcast.UserCrowdedOfflineBcReceiver;
import com.norvotro.btdaili.R;

/**
 * 此为BaseActivity的一个变体，用于一些Activity，样式是：
 *  A.它有一个RelativeLayout视图，里面有
 *  B.一个带返回键和标题文字的小标题条。
 */

public abstract class BaseGenericActivity extends BaseActivity implements UserCrowdedOfflineBcReceiver.OfflineListener{
	@Bind(R.id.rl_generic) RelativeLayout rl_generic;
    @Bind(R.id.rl_generic_back) RelativeLayout rl_generic_back;
    @Bind(R.id.tv_generic_title) TextView tv_generic_title;
    
    private UserCrowdedOfflineBcReceiver offlineReceiver = null;
    
    /**
     * 设置页面title
     */
    protected void setGenericTitle(String title){
    	// Requires onCreate's binding to have run; before that the field is null.
    	tv_generic_title.setText(title);
    }
    
    protected void setGenericBackground(int color){
    	// Takes a color resource id, which is resolved to a color here.
    	rl_generic.setBackgroundColor(getResources().getColor(color));
    }
    
    @Override
    protected void initReceivers() {
    	IntentFilter it = new IntentFilter();
    	it.addAction(UserCrowdedOfflineBcReceiver.ACTION_USER_CROWDED_OFFLINE);
    	offlineReceiver = new UserCrowdedOfflineBcReceiver();
    	// Runs from BaseActivity.onCreate's hook sequence, after the views are bound.
    	registerReceiver(offlineReceiver, it);
    	
    	// The listener is this activity, so a received broadcast ends up in onUserOffline.
    	offlineReceiver.setListener(this);
    }
    
    /**
     * 点击回退键的逻辑，留给子类实现后调用
     */
   @OnClick(R.id.rl_generic_back)
    void onBackClicked() {
        // Delegates entirely to the subclass's intercept.
        intercept();
    }
    
    protected abstract void intercept();

	@Override
	public void onUserOffline() {
		// Closes only this screen when the offline broadcast arrives.
		finish();
	}

	@Override
	public void rebindCheckService() {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers activities finished in onCreate before initReceivers ran, where
		// unregistering would throw.
		if(offlineReceiver != null){
			unregisterReceiver(offlineReceiver);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
