package com.brataren.pubbenefit.approot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.NetworkResponse;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.util.Logger;
import com.brataren.pubbenefit.eventbus.LoginEvent;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Field;

/**
 * Base for the app's fragments. A subclass gives its view through createView or by setting
 * mContentView in onCreateView; lazyLoad runs once for each view created, when it is first shown.
 */
public abstract class AppBaseFragment extends Fragment {

    protected View mContentView;
    protected SmartRefreshLayout refreshLayout;
    protected Logger mLogger = Logger.getLogger(getClass().getName());
    private boolean loaded;

    public abstract View createView();

    protected abstract void lazyLoad();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = createView();
        }
        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
        // The view may be kept for the next onCreateView, so it leaves its old parent.
        if (mContentView != null && mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfShown();
    }

    private void loadIfShown() {
        if (!loaded && isResumed() && getUserVisibleHint()) {
            loaded = true;
            lazyLoad();
        }
    }

    protected void setupViews() {
        if (mContentView != null) {
            refreshLayout = mContentView.findViewById(R.id.refresh_layout);
        }
    }

    protected void setupListeners() {
    }

    /**
     * Fills the @InjectView fields declared on the runtime class from mContentView.
     */
    protected void autoInjectAllFields() {
        for (Field field : getClass().getDeclaredFields()) {
            InjectView annotation = field.getAnnotation(InjectView.class);
            if (annotation != null && annotation.id() > 0 && mContentView != null) {
                field.setAccessible(true);
                try {
                    field.set(this, mContentView.findViewById(annotation.id()));
                } catch (Exception e) {
                    mLogger.log("autoInjectAllFields failed; " + e);
                }
            }
        }
    }

    public boolean serviceSuccess(BaseService service, ResponseResult response) {
        return isAdded();
    }

    /**
     * Failures and toasts are shown by the hosting screen, as it shows its own.
     */
    public void serviceFailed(BaseService service, NetworkResponse response) {
        if (getActivity() instanceof AppBaseActivity) {
            ((AppBaseActivity) getActivity()).serviceFailed(service, response);
        }
    }

    public void showToast(String message) {
        if (getActivity() instanceof AppBaseActivity) {
            ((AppBaseActivity) getActivity()).showToast(message);
        }
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
    }
}
