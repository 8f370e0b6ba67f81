/*
 * Singleton that requests runtime permissions through AndPermission and reports each outcome to a
 * PermissionCallback keyed by an integer request code. requestPermissions first records the code
 * and callback in a pending list, then starts the library request. The library's granted and
 * denied actions both lead to dispatchResult, which re-checks the permissions and picks one
 * callback method before removing the entry. onRequestPermissionsResult is a second path: it
 * matches results forwarded from an activity to a pending entry by code. Rationale and settings
 * dialogs name the affected permission groups with labels built by describePermissions and joined
 * by join.
 */
package com.brataren.pubbenefit.cmmon.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.checker.PermissionChecker;
import com.yanzhenjie.permission.checker.StandardChecker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionRequester {

	private static PermissionRequester instance;
	
	/**
	 * The protected constructor allows subclasses, but getInstance only ever creates this base
	 * class.
	 */
	protected PermissionRequester() {}  
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PermissionRequester getInstance() {  
        if (instance == null) {  
            instance = new PermissionRequester();  
        }  
        return instance;  
    }  
    
    /**
     * An inner class that pairs a request code with the callback to notify for it.
     */
    private class PendingRequest{
    	public int requestCode;
    	public PermissionCallback callback;
    }
    
    /**
     * dispatchResult calls exactly one of the three methods per run. onRequestPermissionsResult
     * calls only onGranted or onDenied.
     */
    public interface PermissionCallback {
    	void onGranted(int requestCode);
    	/**
    	 * Called when the permissions are denied and can no longer be requested.
    	 */
    	void onAlwaysDenied(int requestCode, List<String> permissions);
    	void onDenied(int requestCode);
    }

    /**
     * These are constants for callers; the methods accept any int as a code.
     */
    public static final int REQUEST_CODE_1 = 101;
    public static final int REQUEST_CODE_2 = 102;
    public static final int REQUEST_CODE_3 = 103;
    public static final int REQUEST_CODE_4 = 104;
    public static final int REQUEST_CODE_5 = 105;
    public static final int REQUEST_CODE_6 = 106;
    public static final int REQUEST_CODE_7 = 107;
    public static final int REQUEST_CODE_8 = 108;
    public static final int REQUEST_CODE_9 = 109;
    
    /**
     * At most one entry per request code: a new request replaces a queued one with the same code.
     */
    private ArrayList<PendingRequest> pendingRequests = new ArrayList<PendingRequest>();
    /**
     * Used in dispatchResult to re-check the permissions rather than relying on which library
     * action fired.
     */
    private PermissionChecker permissionChecker = new StandardChecker();

    /** Forwarded from {@link android.app.Activity#onRequestPermissionsResult(int, String[], int[])} */
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        // This is true only if every result is granted; an empty grantResults (an interrupted
        // request) counts as not granted.
        boolean granted = grantResults.length > 0;
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1. For example, {0, -1} makes granted
        // false, so onDenied runs.
        for (int i=0;i<grantResults.length;i++) {
            granted &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        // With nothing pending under this code there is no callback to look up, so the result is
        // dropped.
        if (findPendingRequest(requestCode) == null) {
            return;
        }
        if (granted) {
            // The callback runs before the entry is removed. An entry re-added under the same code
            // from inside the callback is therefore removed as well.
            getCallback(requestCode).onGranted(requestCode);
            removePendingRequest(requestCode);
        } else {
            getCallback(requestCode).onDenied(requestCode);
            removePendingRequest(requestCode);
        }
    }

    public void requestPermissions(final Context context, String[] permissions, final int requestCode, final PermissionCallback callback){
        // The entry is added even when context is null. In that case no request starts, and the
        // entry stays until a later request or result with the same code.
        addPendingRequest(requestCode, callback);
        if (context != null) {
            // Granted and denied both go to dispatchResult, which reclassifies the outcome itself.
            AndPermission.with(context)
                    .permission(permissions)
                    .onGranted(new Action(){
                        @Override
                        public void onAction(List<String> list) {
                            dispatchResult(context, list,requestCode, callback);
                        }
                    }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> list) {
                            dispatchResult(context, list,requestCode, callback);
                        }
                    }).rationale(new Rationale() {
                        @Override
                        public void showRationale(Context rationaleContext, List<String> permissions, RequestExecutor request) {
                            // Writes to standard output, not to the Android log.
                            System.out.println("rationale permissions: " + permissions.toString());
                            // The dialog uses the context given to requestPermissions, not the
                            // rationaleContext supplied by the library.
                            showRationaleDialog(context, permissions, request);
                        }
                    }).start();
        }
    }

    private void dispatchResult(Context context, List<String> permissions, int requestCode, PermissionCallback callback){
        try {
            // Order matters. All-granted is tested first, then whether any listed permission is
            // always denied, and anything else counts as a plain denial.
            if (permissionChecker.hasPermission(context, permissions)) {
                callback.onGranted(requestCode);
                removePendingRequest(requestCode);
                System.out.println("grant permissions: " + permissions.toString());
            } else if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                callback.onAlwaysDenied(requestCode, permissions);
                removePendingRequest(requestCode);
                System.out.println("alwaysDenied permissions: " + permissions.toString());
            } else {
                callback.onDenied(requestCode);
                removePendingRequest(requestCode);
                System.out.println("deny permissions: " + permissions.toString());
            }
        } catch (Exception e) {
            // Exceptions from the checks or from a callback are printed and swallowed. If a
            // callback throws, the removal after it is skipped and the entry stays pending.
            e.printStackTrace();
        }
    }

    /**
     * Shows the same wording as the rationale dialog. The positive button opens the app's settings
     * through SettingsNavigator, and the negative button only closes the dialog.
     */
    public void showSettingsDialog(Context context, final List<String> alwaysDenied) {
        // A final copy of context, so that the anonymous listener can capture it.
        final Context ctx = context;
        new AlertDialog.Builder(context)
                .setMessage("您拒绝了" + describePermissions(alwaysDenied) +
                        "权限，此功能需要授权才可以使用")
                .setPositiveButton("去设置",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                SettingsNavigator.openAppSettings(ctx);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                .show();
    }

    /**
     * Each button calls exactly one of request.execute() or request.cancel(). Dismissing the dialog another
     * way, such as back, calls neither.
     */
    private void showRationaleDialog(Context context, final List<String> rationale, final RequestExecutor request) {
        // The message text comes from describePermissions, so unknown permissions still produce
        // readable wording.
        new AlertDialog.Builder(context)
                .setMessage("您拒绝了" + describePermissions(rationale) +
                        "权限，此功能需要授权才可以使用")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                request.execute();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                request.cancel();
                            }
                        })
                .show();
    }

    /**
     * Maps each permission name, ignoring case, to a group label. The Set merges duplicates, so
     * READ_CONTACTS and WRITE_CONTACTS yield a single label. Names that match no branch add
     * nothing.
     */
    private String describePermissions(List<String> denied) {
        Set<String> permissionGroups = new HashSet<>();
        for (String permission : denied) {
            if (permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS) ||
                    permission.equalsIgnoreCase(Manifest.permission.WRITE_CONTACTS) ||
                    permission.equalsIgnoreCase(Manifest.permission.GET_ACCOUNTS)) {
                permissionGroups.add("通讯录");
            } else if (permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE) ||
                    permission.equalsIgnoreCase(Manifest.permission.CALL_PHONE) ||
                    permission.equalsIgnoreCase(Manifest.permission.READ_CALL_LOG) ||
                    permission.equalsIgnoreCase(Manifest.permission.WRITE_CALL_LOG) ||
                    permission.equalsIgnoreCase(Manifest.permission.ADD_VOICEMAIL) ||
                    permission.equalsIgnoreCase(Manifest.permission.USE_SIP) ||
                    permission.equalsIgnoreCase(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                permissionGroups.add("电话");
            } else if (permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                permissionGroups.add("麦克风");
            } else if (permission.equalsIgnoreCase(Manifest.permission.BODY_SENSORS)) {
                permissionGroups.add("传感器");
            } else if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                permissionGroups.add("相机");
            } else if (permission.equalsIgnoreCase(Manifest.permission.READ_CALENDAR) ||
                    permission.equalsIgnoreCase(Manifest.permission.WRITE_CALENDAR)) {
                permissionGroups.add("日历");
            } else if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) ||
                    permission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                permissionGroups.add("定位");
            } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionGroups.add("存储");
            } else if (permission.equalsIgnoreCase(Manifest.permission.SEND_SMS) ||
                    permission.equalsIgnoreCase(Manifest.permission.RECEIVE_SMS) ||
                    permission.equalsIgnoreCase(Manifest.permission.READ_SMS) ||
                    permission.equalsIgnoreCase(Manifest.permission.RECEIVE_WAP_PUSH) ||
                    permission.equalsIgnoreCase(Manifest.permission.RECEIVE_MMS)) {
                permissionGroups.add("短信");
            }
        }
        // If no name matched, a generic label is used so that the message still names something.
        if (permissionGroups.isEmpty()) {
            permissionGroups.add("相关");
        }
        // HashSet iteration order is unspecified, so the order of labels in the joined text is not
        // fixed. For example, CAMERA with READ_CONTACTS gives two labels in either order.
        String[] group = new String[permissionGroups.size()];
        int idx = 0;
        for (String grp : permissionGroups) {
            group[idx++] = grp;
        }
        return join(group, "、");
    }

    /**
     * An earlier entry with the same code is dropped first: its caller has asked again.
     */
    private void addPendingRequest(int requestCode, PermissionCallback callback){
        removePendingRequest(requestCode);
        PendingRequest pendingRequest = new PendingRequest();
        pendingRequest.requestCode = requestCode;
        pendingRequest.callback = callback;
        pendingRequests.add(pendingRequest);
    }

    /**
     * If no entry has this code, remove(null) removes nothing, since addPendingRequest never adds
     * null entries.
     */
    private void removePendingRequest(int requestCode){
        PendingRequest request = findPendingRequest(requestCode);
        pendingRequests.remove(request);
    }
    
    /**
     * Linear scan that returns the first match or null. By the one-entry-per-code rule, at most
     * one entry can match.
     */
    private PendingRequest findPendingRequest(int requestCode){
        PendingRequest request = null;
        for (PendingRequest r : pendingRequests) {
            if (r.requestCode == requestCode) {
                request = r;
                break;
            }
        }
        return request;
    }
    
    /**
     * Same scan as findPendingRequest, but returns the stored callback, or null when there is no
     * entry.
     */
    private PermissionCallback getCallback(int requestCode){
        PermissionCallback callback = null;
        for (PendingRequest request : pendingRequests) {
            if (request.requestCode == requestCode) {
                callback = request.callback;
                break;
            }
        }
        return callback;
    }
    
    /**
     * Appends each trimmed element followed by the separator, then cuts the final separator. For
     * example, {"a", "b"} with "、" gives "a、b、" and then "a、b". A null or empty separator becomes
     * "", so nothing is cut. A null or empty array gives "".
     */
    private String join(String[] array, String splitString) {
    	if (array != null && array.length > 0) {
	        if (TextUtils.isEmpty(splitString)) {
	            splitString = "";
	        }
	        StringBuffer buffer = new StringBuffer();
	        for (int i = 0; i < array.length; i++) {
	            buffer.append(array[i].trim() + splitString);
	        }
	        String result = buffer.toString();
	        result = result.substring(0, result.length() - splitString.length());
	        return result;
    	}else{
    		return "";
    	}
    }
}
