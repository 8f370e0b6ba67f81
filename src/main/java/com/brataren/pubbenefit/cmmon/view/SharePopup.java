/*
 * A full-screen PopupWindow that shows a grid of share actions chosen by a type code, plus a
 * cancel text. The constructor inflates the layout, builds the item list for the type, and then
 * binds the cancel, back-key and grid-item handlers. The caller's OnItemClickListener receives
 * grid taps directly, and the position indexes the list built for that type. Each item is a map
 * holding an image resource id stored as a string and a label from a string-array resource;
 * ShareAdapter turns these back into an icon and a text for each cell. As an animation listener,
 * the end of an animation posts a message whose handler dismisses the popup.
 */
package com.brataren.pubbenefit.cmmon.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brataren.pubbenefit.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SharePopup extends PopupWindow implements Animation.AnimationListener {
    /**
     * 分享
     */
    public static final int TYPE_SHARE = 1;
    /**
     * 分享和支持
     */
    public static final int TYPE_SUPPORT = 2;
    /**
     * 已支持
     */
    public static final int TYPE_SUPPORTED = 3;
    /**
     * 举报
     */
    public static final int TYPE_REPORT = 4;

    /**
     * 要显示的数据内容
     */
    private ArrayList<HashMap<String, String>> items;
    private GridView shareGrid;
    private TextView cancelText;
    private RelativeLayout contentView;
    private Activity activity;
    private int shareType;
    /**
     * Handed straight to the grid in bindListeners, so a tap's position is an index into items.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    public SharePopup(Activity activity, AdapterView.OnItemClickListener itemClickListener, int shareType) {
        super(activity);
        this.activity = activity;
        this.shareType = shareType;
        this.itemClickListener = itemClickListener;
        // Must run before bindListeners, because it inflates the views that bindListeners attaches
        // handlers to.
        initItems();
        bindListeners();
        // MATCH_PARENT on both axes makes the popup cover its parent window.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Taps outside the popup's bounds do not close it; it closes through the cancel text, the
        // back key, or the end of an animation.
        setOutsideTouchable(false);
        // 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public void onDismissed() {
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Dismissal is posted through the handler, so it runs after this animation callback has
        // returned rather than inside it.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        shareGrid.setOnItemClickListener(itemClickListener);
        // Set on the inflated root. It consumes the back key after dismissing and returns false
        // for every other key, so those keys pass on.
        contentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化显示要展示的数据
     */
    private void initItems() {
        // The views must exist before the adapter is set at the end of this method.
        initViews();
        items = new ArrayList<>();
        String[] textStrArr;
        // Each branch pairs the i-th string of a resource array with the i-th icon of its local
        // array, so the icon order must match the string order and there must be at least as many
        // icons as strings. Example: TYPE_REPORT builds entries with icon_wechat_share,
        // icon_circle_share and icon_report, in that order.
        switch (shareType) {
            case TYPE_SHARE:// 分享
                textStrArr = activity.getResources().getStringArray(R.array.share_text);
                int[] sharePics = { R.mipmap.icon_wechat_share, R.mipmap.icon_circle_share };
                for (int i = 0; i < textStrArr.length; i++) {
                    HashMap<String, String> item = new HashMap<>();
                    // The resource id is stored as a decimal string to fit the String map; getView
                    // parses it back with Integer.parseInt.
                    item.put("ItemImage", sharePics[i] + "");
                    item.put("ItemText", textStrArr[i]);
                    items.add(item);
                }
                break;
            case TYPE_SUPPORT:// 分享，支持
                textStrArr = activity.getResources().getStringArray(R.array.support_text);
                int[] supportPics = { R.mipmap.icon_wechat_share, R.mipmap.icon_circle_share, R.mipmap.icon_report,
                        R.mipmap.icon_save_picture, R.mipmap.icon_support };
                for (int i = 0; i < textStrArr.length; i++) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("ItemImage", supportPics[i] + "");
                    item.put("ItemText", textStrArr[i]);
                    items.add(item);
                }
                break;
            case TYPE_SUPPORTED:// 分享，已支持
                // TYPE_SUPPORTED reuses the support_text labels; only its last icon differs from
                // TYPE_SUPPORT.
                textStrArr = activity.getResources().getStringArray(R.array.support_text);
                int[] pics = { R.mipmap.icon_wechat_share, R.mipmap.icon_circle_share, R.mipmap.icon_report,
                        R.mipmap.icon_save_picture, R.mipmap.icon_supported };
                for (int i = 0; i < textStrArr.length; i++) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("ItemImage", pics[i] + "");
                    item.put("ItemText", textStrArr[i]);
                    items.add(item);
                }
                break;
            case TYPE_REPORT:// 分享，举报
                textStrArr = activity.getResources().getStringArray(R.array.report_text);
                int[] reportPics = { R.mipmap.icon_wechat_share, R.mipmap.icon_circle_share, R.mipmap.icon_report };
                for (int i = 0; i < textStrArr.length; i++) {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("ItemImage", reportPics[i] + "");
                    item.put("ItemText", textStrArr[i]);
                    items.add(item);
                }
                break;
            // Any other type leaves items empty, so the grid shows no cells.
            default:
                break;
        }
        shareGrid.setAdapter(new ShareAdapter());
        // The inflated root becomes the popup's content only here, after the adapter has been set.
        this.setContentView(contentView);
    }

    /**
     * 初始化各个view的对象
     */
    private void initViews() {
        // 动态的生成布局 视图
        contentView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.view_umeng_share, null);
        shareGrid = contentView.findViewById(R.id.share_grid);
        cancelText = contentView.findViewById(R.id.cancel_text);
    }

    /**
     * Created with no looper argument, so it is bound to the thread that builds the popup; any
     * message, whatever its what value, dismisses the popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismiss();
        }
    };

    /**
     * Caches a grid cell's views in the cell's tag, so recycled cells skip findViewById.
     */
    class ViewHolder {
        TextView label;
        ImageView icon;
    }

    class ShareAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ShareAdapter() {
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemData(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions; BaseAdapter does not declare them stable.
            return position;
        }

        public HashMap<String, String> getItemData(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, String> item = getItemData(position);
            ViewHolder holder;
            // A null convertView means there is no recycled cell, so one is inflated and its views
            // cached; otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.view_item_share, null);
                holder.icon = convertView.findViewById(R.id.share_img);
                holder.label = convertView.findViewById(R.id.share_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(Integer.parseInt(item.get("ItemImage")));
            holder.label.setText(item.get("ItemText"));
            return convertView;
        }

    }
}
