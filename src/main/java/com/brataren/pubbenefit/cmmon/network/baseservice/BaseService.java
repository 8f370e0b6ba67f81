/*
 * Base for network calls. A subclass presets result with an instance of its reply class, fills
 * param and header, and calls one of the xWithApi methods. Those methods store the listener and
 * context, then queue the request with RequestManager using this object as callback. Each instance
 * joins a static registry when built and leaves it after a reply, error, refresh or cancel.
 * Replies are parsed by Gson into result's runtime class, and reply, failure and refresh callbacks
 * reach the listener only while the context's activity, if any, is not finishing.
 */
package com.brataren.pubbenefit.cmmon.network.baseservice;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.brataren.pubbenefit.cmmon.network.param.RequestParams;
import com.brataren.pubbenefit.cmmon.network.request.RequestManager;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.login.vo.UserAccountVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class BaseService implements RequestManager.Callback {

    /**
     * Services built and not yet finished; cancelAll walks this list, and the lock below guards it
     * there and in removeService.
     */
    private static List<BaseService> mServiceList = new ArrayList<BaseService>();
    /**
     * Must hold an instance of the wanted reply class before the reply arrives; parsing replaces
     * it with a new object of that class, or with null.
     */
    public ResponseResult result;
    public ServiceListener mListener;
    public RequestParams param;
    /**
     * Handle returned by RequestManager for the queued request and passed to cancelByTag; cancel
     * clears it, so a second cancel skips the manager.
     */
    public Object requestTag;
    private Context context;
    /**
     * Passed with GET and DELETE and set as extra headers for PUT; postWithApi does not pass it.
     */
    public Map<String, String> header;
    public String userInfo;
    public int groupTag;
    public String token;

    private static Lock serviceListLock = new ReentrantLock();

    /**
     * Failures carry the transport's NetworkResponse, a made-up status 200 with no data when a
     * reply cannot be parsed, or status 999 on cancel.
     */
    public interface ServiceListener {
        // 成功
        void onServiceSuccess(BaseService service, ResponseResult result);

        // 失败
        void onServiceFailed(BaseService service, NetworkResponse failedResult);

        // 刷新
        void onRefresh();

    }

    protected BaseService() {
        mServiceList.add(this);
        if (!TextUtils.isEmpty(UserAccountVO.sharedInstance().getToken())) {
            token = UserAccountVO.sharedInstance().getToken();
        }
    }

    /**
     * Listener and context are stored before the request goes out, because the callback methods
     * read them; the returned tag is kept for cancel.
     */
    protected void postWithApi(String api, ServiceListener listener, Context context) {
        mListener = listener;
        this.context = context;
        requestTag = RequestManager.getInstance().postRequest(api, param,
                this);
    }

    protected void getWithApi(String api, ServiceListener listener, Context context) {
        mListener = listener;
        this.context = context;
        requestTag = RequestManager.getInstance().getRequest(api, header,
                param, this);
    }

    protected void putWithApi(String api, ServiceListener listener, Context context) {
        mListener = listener;
        this.context = context;
        RequestManager.getInstance().setExtraHeaders(header);
        requestTag = RequestManager.getInstance().putRequest(api, param,
                this);
    }

    protected void deleteWithApi(String api, ServiceListener listener, Context context) {
        mListener = listener;
        this.context = context;
        requestTag = RequestManager.getInstance().deleteRequest(api, param, header,
                this);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Parse before notifying so the listener sees the new result, and leave the list only
        // afterwards. A reply that gives no result is a failure.
        parseResponse(response);
        if (result != null) {
            serviceSuccess();
        } else {
            // Status 200 with null data and headers marks a reply that arrived but could not be
            // parsed, which keeps it apart from the 999 used for cancels.
            serviceFailed(new NetworkResponse(200, null, null, false));
        }
        removeService(this);
    }

    @Override
    public void onResponse(String response) {
        parseResponse(response);
        if (result != null) {
            serviceSuccess();
        } else {
            serviceFailed(new NetworkResponse(200, null, null, false));
        }
        removeService(this);
    }

    @Override
    public void onErrorResponse(NetworkResponse error) {
        serviceFailed(error);
        removeService(this);
    }

    @Override
    public void onRefresh() {
        // Refresh uses the same activity check as replies and also ends the service.
        Activity activity = getActivity(context);
        if (activity == null || !activity.isFinishing()) {
            if (mListener != null) {
                mListener.onRefresh();
            }
        }
        removeService(this);
    }

    private void serviceSuccess() {
        Activity activity = getActivity(context);
        // Example: a request started from an Activity that has since called finish() is dropped
        // silently. An application context yields a null activity, so the listener is still
        // called.
        if (activity == null || !activity.isFinishing()) {
            if (mListener != null) {
                mListener.onServiceSuccess(this, result);
            }
        }
    }

    private void serviceFailed(NetworkResponse failedResult) {
        Activity activity = getActivity(context);
        if (activity == null || !activity.isFinishing()) {
            if (mListener != null) {
                mListener.onServiceFailed(this, failedResult);
            }
        }
    }

    private void parseResponse(JSONObject response) {
        Gson gson = new Gson();
        try {
            // The preset result's runtime class picks the Gson target; if parsing throws, or no
            // result was preset, result is null and the reply is reported as a failure.
            result = gson.fromJson(response.toString(), result.getClass());
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
    }

    private void parseResponse(String resStr) {
        Gson gson = new Gson();
        try {
            result = gson.fromJson(resStr, result.getClass());
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        }
    }

    /**
     * Cancels the queued request if one is still tagged, reports 999 to the listener without the
     * activity check, then leaves the registry.
     */
    public void cancel() {
        if (requestTag != null) {
            RequestManager.getInstance().cancelByTag(requestTag);
            requestTag = null;
        }
        if (mListener != null) {
            // 999: request cancelled
            mListener.onServiceFailed(this, new NetworkResponse(
                    999, null, null, false));
        }

        removeService(this);
    }

    /**
     * Acts only on services whose listener is set and whose groupTag matches. Each one gets 999
     * and then loses its listener, so a late reply reaches no one.
     */
    public static void cancelAll(int groupTag) {
        serviceListLock.lock();
        List<BaseService> tmpList = new ArrayList<BaseService>();
        try {
            for (BaseService service : mServiceList) {
                if (service.mListener != null) {
                    if (service.groupTag == groupTag) {
                        service.mListener
                                .onServiceFailed(service, new NetworkResponse(
                                                999,
                                                null, null, false)
                                );
                        service.mListener = null;
                        RequestManager.getInstance().cancelByTag(
                                service.requestTag);
                        // Matches are removed after the loop because removing inside the for-each
                        // would throw ConcurrentModificationException.
                        tmpList.add(service);
                    }
                }
            }
            mServiceList.removeAll(tmpList);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            serviceListLock.unlock();
        }
    }

    /**
     * Services with a listener get 999 and lose it; then every request in the manager is cancelled
     * and the registry is emptied, including services that had no listener.
     */
    public static void cancelAll() {
        serviceListLock.lock();
        try {
            for (BaseService service : mServiceList) {
                if (service.mListener != null) {
                    service.mListener.onServiceFailed(service,
                            new NetworkResponse(
                                    999,
                                    null, null, false)
                    );
                    service.mListener = null;
                }
            }
            RequestManager.getInstance().cancelAll();
            mServiceList.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            serviceListLock.unlock();
        }
    }

    /**
     * Follows getBaseContext until an Activity appears; a context that is not a ContextWrapper
     * ends the walk with null.
     */
    private static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void removeService(BaseService service) {
        serviceListLock.lock();
        try {
            mServiceList.remove(service);
        } catch (Exception ignored) {
        } finally {
            serviceListLock.unlock();
        }
    }
}
