/*
 * Abstract base activity that sets up lifecycle plumbing shared by the app's screens. onCreate
 * registers the activity with the default EventBus and with a network-change receiver, and turns
 * on left-edge swipe-back. onDestroy undoes this and cancels service requests grouped under this
 * activity's hashCode. Subclasses call setContentView and then setupViews, which binds the shared
 * views by id, before setupListeners or setupRefreshLayout, because those two read the fields
 * setupViews fills and skip or return null when a view is absent. Service callbacks reach
 * serviceSuccess and serviceFailed, and list pages report completion through requestFinish, which
 * drives the refresh layout.
 */
package com.brataren.pubbenefit.approot;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.cmmon.control.CustomNavBar;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.baseservice.NetWorkChangeReceiver;
import com.brataren.pubbenefit.cmmon.network.request.StatusCode;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.swipeback.BaseSwipeBackActivity;
import com.brataren.pubbenefit.cmmon.swipeback.SwipeBackLayout;
import com.brataren.pubbenefit.cmmon.util.KeyboardCompat;
import com.brataren.pubbenefit.cmmon.util.Logger;
import com.brataren.pubbenefit.cmmon.util.SoftInputAdjuster;
import com.brataren.pubbenefit.eventbus.LoginEvent;
import com.brataren.pubbenefit.login.vo.UserAccountVO;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class AppBaseActivity extends BaseSwipeBackActivity {


    /**
     * Set to this activity in onCreate, so it is null before then.
     */
    protected Context mContext;
    public Dialog customHintView;
    public ImageView loadingImgView;
    /**
     * True from onCreate until the first onPause; nothing in this class sets it back to true on
     * resume.
     */
    public boolean isMovingToWindow;
    protected Logger mLogger;
    public CustomNavBar customNavBar;
    protected View mMainView;
    protected SwipeBackLayout mSwipeBackLayout;
    private ScrollView scrollView;
    private NetWorkChangeReceiver netWorkChangeReceiver;
    /**
     * Set true only after registerReceiver returns; onDestroy checks it before calling
     * unregisterReceiver.
     */
    private boolean isRegistered = false;
    /**
     * Returned by hasMoreData; requestFinish passes its negation as the no-more-data flag, so
     * subclasses set it false once the last page has loaded.
     */
    protected boolean hasLoadMore = true;
    private boolean isLoadDataSuccess;
    /**
     * Bound in setupViews from R.id.refresh_layout; it is null on layouts without that view, and
     * every method here that uses it checks for null.
     */
    protected SmartRefreshLayout refreshLayout;
    protected boolean hasNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;

        setStatusBarColor();

        isMovingToWindow = true;

        mLogger = Logger.getLogger(getClass().getName());

        // Registration errors are printed and swallowed so the rest of onCreate still runs.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must be assigned before setDirectionMode, which dereferences it; swapping these two
        // lines would throw a NullPointerException.
        mSwipeBackLayout = getSwipeBackLayout();
        setDirectionMode(ViewDragHelper.EDGE_LEFT);

        // 注册网络状态变化监听（wifi和移动网络）
        netWorkChangeReceiver = new NetWorkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        // 监听wifi的打开与关闭，与wifi的连接无关
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // 监听wifi的连接状态即是否连上了一个有效无线路由
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // 监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可用连接
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // The receiver is not unregistered in onPause, so it stays active until onDestroy.
        registerReceiver(netWorkChangeReceiver, filter);
        isRegistered = true;
    }

    /**
     * Picks one keyboard strategy: when KeyboardCompat says this page needs adjusting, it adjusts
     * the content root; otherwise SoftInputAdjuster handles the activity. This class never calls
     * it, so subclasses opt in.
     */
    protected void addKeyboardAssistor() {
        // 根据当前页面选择键盘适配方式
        if (KeyboardCompat.shouldAdjust(this)) {
            KeyboardCompat.adjust(findViewById(android.R.id.content));
        } else {
            SoftInputAdjuster.assistActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any loading dialog so it does not outlive the activity's window.
        hideCommitLoading();

        // Cancels pending requests grouped under this activity's hashCode, so their callbacks do
        // not reach a destroyed activity.
        BaseService.cancelAll(hashCode());
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //注销网络状态变化监听
        if (isRegistered) {
            unregisterReceiver(netWorkChangeReceiver);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isMovingToWindow = false;
    }

    /**
     * Returns the first visible fragment; null entries are skipped.
     */
    protected Fragment getVisibleFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            } else if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Any view missing from the current layout stays null. Must run after setContentView and
     * before setupListeners and setupRefreshLayout.
     */
    protected void setupViews() {
        mMainView = findViewById(R.id.main_view);
        customNavBar = findViewById(R.id.custom_nav_bar);
        scrollView = findViewById(R.id.scrollView);
        refreshLayout = findViewById(R.id.refresh_layout);
    }

    /**
     * Tapping the main view hides the keyboard of the focused view; with nothing focused,
     * hideKeyBoard gets null and does nothing.
     */
    protected void setupListeners() {
        // 点击主视图隐藏键盘
        if (mMainView != null) {
            mMainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyBoard(getCurrentFocus());
                }
            });
        }

        // The back and close buttons route to separately overridable actions, which by default
        // both hide the keyboard and finish.
        if (customNavBar != null) {
            customNavBar.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackAction();
                }
            });
            customNavBar.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseAction();
                }
            });
        }
    }

    protected void onBackAction() {
        // The decor view works because any view in the window supplies the window token that
        // hideSoftInputFromWindow needs.
        hideKeyBoard(getWindow().getDecorView());

        finish();
    }

    protected void onCloseAction() {

        hideKeyBoard(getWindow().getDecorView());

        finish();
    }

    /**
     * Default hooks for subclasses: a margin of 25, no empty-result image (0) and no empty-result
     * text (null).
     */
    public int margin() {
        return 25;
    }

    public int noResultTipImageID() {
        return 0;
    }

    public String noResultTipText() {
        return null;
    }


    /**
     * Clears any earlier loading state, then calls the showEmbedRefreshing hook, which shows
     * nothing unless a subclass overrides it; if either step throws, customHintView is reset to
     * null.
     */
    public void showCommitLoading() {
        try {
            hideCommitLoading();

            showEmbedRefreshing();
        } catch (Exception e) {
            customHintView = null;
        }
    }

    protected void showEmbedRefreshing() {
    }

    /**
     * The finally block nulls customHintView even when the cast, stop or dismiss throws, so a
     * later call does not retry a broken dialog.
     */
    public void hideCommitLoading() {
        try {
            if (customHintView != null) {

                // When customHintView is non-null, loadingImgView must be set and its background
                // must be an AnimationDrawable; otherwise the exception is caught and printed.
                AnimationDrawable ad = (AnimationDrawable) loadingImgView.getBackground();
                ad.stop();

                customHintView.dismiss();
                customHintView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            customHintView = null;
        }
    }


    protected void showEmbedErrorView() {
    }

    protected void showEmbedNoResultView() {
    }

    /**
     * The default success handler reports true; subclasses override it to process the result.
     */
    public boolean serviceSuccess(BaseService service, ResponseResult response) {
        return true;
    }

    /**
     * Makes the refresh layout visible again; onLoginEvent calls it after a successful login.
     */
    protected void onRetry() {
        if (refreshLayout != null) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches on the status code: UNAUTHORIZED logs the shared account out with no toast, 1000
     * shows a fixed network-failure toast, 999 is only logged as a cancel, and any other code
     * shows the toast from httpErrMessage, so a GATEWAY_TIMEOUT code shows the timeout text. The
     * response is dereferenced directly and must not be null.
     */
    public void serviceFailed(BaseService service, NetworkResponse response) {
        hideCommitLoading();

        if (response.statusCode == StatusCode.UNAUTHORIZED) {
            UserAccountVO.sharedInstance().logout();
        } else if (response.statusCode == 1000) {
            showToast("请求网络失败");
        } else if (response.statusCode == 999) {
            mLogger.log("request canceled");
        } else {
            mLogger.log("request failed, no error message return");
            showToast(httpErrMessage(response.statusCode));
        }
    }

    public void showToast(String message) {
        // Null or empty messages are skipped, as are calls while the activity is finishing, so
        // callers need no checks of their own.
        if (message != null && message.length() > 0) {
            try {
                if (!isFinishing())
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean showExtraBtn() {
        return false;
    }

    protected void hideKeyBoard(View keyBoardView) {
        // Does nothing for null; HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with
        // SHOW_FORCED.
        if (keyBoardView != null)
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) keyBoardView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(keyBoardView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    protected void showKeyBoard(View keyBoardView) {
        if (keyBoardView != null)
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) keyBoardView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the window's keyboard first, then asks for an implicit show on the given
                // view.
                inputMethodManager.hideSoftInputFromWindow(keyBoardView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                inputMethodManager.showSoftInput(keyBoardView, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Runs after 200 ms on a Timer thread, not the UI thread. It toggles the keyboard, so a
     * keyboard that is already open gets closed. Each call creates a new Timer, cancelled once it
     * has run.
     */
    protected void showKeyBoarDelayed(final View keyBoardView) {
        if (keyBoardView != null) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task lets the Timer's thread end after this single
                    // run.
                    timer.cancel();
                    try {
                        InputMethodManager inputMethodManager = (InputMethodManager) keyBoardView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception ignored) {
                    }
                }
            }, 200);
        }
    }


    protected SmartRefreshLayout setupRefreshLayout(AppBaseActivity activity) {
        // Convenience overload: load-more on, with the list_no_more_tip string as noMoreText.
        return setupRefreshLayout(true, getString(R.string.list_no_more_tip), activity);
    }

    protected SmartRefreshLayout setupRefreshLayout(boolean enableLoadMore, String noMoreText, final AppBaseActivity activity) {
        // Returns null and configures nothing when setupViews found no refresh layout.
        if (refreshLayout == null) return null;

        ClassicsHeader refreshHeader = new ClassicsHeader(this);
        refreshLayout.setRefreshHeader(refreshHeader);
        // The listeners call the given activity's onRefresh and onLoadMore hooks, and skip the
        // call once that activity is finishing.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!activity.isFinishing()) {
                    activity.onRefresh();
                }
            }
        });

        // When enableLoadMore is false, load-more is not switched on here and no footer or load
        // listener is installed.
        if (enableLoadMore) {
            refreshLayout.setEnableLoadMore(true);
            ClassicsFooter refreshFooter = new ClassicsFooter(this);
            refreshFooter.setTextSizeTitle(12);
            refreshFooter.setAccentColor(Color.parseColor("#a2a2a2"));
            refreshLayout.setRefreshFooter(refreshFooter);
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    if (!activity.isFinishing()) {
                        activity.onLoadMore();
                    }
                }
            });
        }
        // Applies in both cases: once no more data is flagged, the footer follows the content
        // instead of staying pinned.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);

        return refreshLayout;
    }

    protected void loginSuccess() {
    }

    protected void onRefresh() {
    }

    protected void onLoadMore() {
    }

    /**
     * Call once per completed request. It ends the header refresh at once and the footer load
     * after 300 ms, passing success and !hasMoreData(); with hasLoadMore false and success true,
     * the footer finishes in its no-more-data state.
     */
    protected void requestFinish(boolean isLoadDataSuccess) {
        this.isLoadDataSuccess = isLoadDataSuccess;

        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore(300, this.isLoadDataSuccess, !hasMoreData());
        }
    }

    protected void setNoMoreData(boolean value) {
        if (refreshLayout != null) {
            // Sets the layout's flag directly; it is independent of hasLoadMore, which only feeds
            // requestFinish.
            refreshLayout.setNoMoreData(value);
        }
    }

    protected boolean hasMoreData() {
        return hasLoadMore;
    }

    /**
     * 自动注入
     */
    protected void autoInjectAllFields() {
        // getDeclaredFields covers only fields declared by the runtime subclass, not inherited
        // ones; call this after setContentView so findViewById can find the views.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(InjectView.class)) {
                InjectView annotation = field.getAnnotation(InjectView.class);
                int id = annotation.id();
                // Annotations with a non-positive id are skipped; a failed set, such as a field
                // type that does not match the found view, is logged and the loop continues.
                if (id > 0) {
                    field.setAccessible(true);
                    try {
                        field.set(this, findViewById(id));
                    } catch (Exception e) {
                        mLogger.log("autoInjectAllFields failed; " + e);
                    }
                }
            }
        }
    }

    protected void setStatusBarColor() {
    }

    public void setDirectionMode(int mode) {
        // Requires mSwipeBackLayout, which onCreate assigns.
        mSwipeBackLayout.setDirectionMode(mode);
    }

    /*
         * HTTP错误码说明
         *
         * 200：OK客户端请求成功
         * 400：  BAD REQUEST 请求数据错误.
         * 401： UNAUTHORIZED 请求要求用户的身份认证
         * 403：Forbidden  服务器理解请求客户端的请求，但是拒绝执行此请求
         * 404: Not Found 服务器无法根据客户端的请求找到资源(网页）。
         * 500:Internal Server Error  服务器内部错误，无法完成请求
         */
    private String httpErrMessage(int statusCode) {
        // Fallback text for any code without its own case.
        String msg = "请求数据失败";
        switch (statusCode) {
            case StatusCode.BAD_REQUEST:
            // BAD_REQUEST and -1 share this branch; -1 then replaces the connect-failure text with
            // the no-network text, so -1 yields no-network and BAD_REQUEST yields connect-failure.
            case -1:
                msg = "连接服务器失败";
                if (statusCode == -1) {
                    msg = "没有网络连接";
                }
                break;
            case StatusCode.REQUEST_TIMEOUT:
                msg = "请求超时";
                break;
            case StatusCode.GATEWAY_TIMEOUT:
                msg = "请求超时";
                break;
            case StatusCode.REQUEST_TOO_LONG:
                msg = "连接服务器失败";
                break;
            case StatusCode.REQUEST_URI_TOO_LONG:
                msg = "连接服务器失败";
                break;
            case StatusCode.BAD_GATEWAY:
                msg = "连接服务器失败";
                break;
            default:
                break;
        }
        return msg;
    }

    /**
     * 登录成功后重新加载页面
     *
     * @param event
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Events with isLogin false are ignored; a login re-shows the refresh layout before
        // running the loginSuccess hook.
        if (event.isLogin()) {
            onRetry();
            loginSuccess();
        }
    }
}
