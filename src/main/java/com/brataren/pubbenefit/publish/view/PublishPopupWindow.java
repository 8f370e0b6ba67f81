/*
 * Full-screen popup that offers publishing choices as a grid of icon-and-label cells. The
 * constructor calls initData, which inflates the layout, builds one map per choice and attaches
 * the adapter. bindListeners runs next, because it needs the grid and root layout that initData
 * created. A tap on a cell goes to the caller's item listener with the cell position: 0 is
 * recruiting volunteers and 1 is publishing a project. A tap on the root layout or the back key
 * dismisses the popup.
 */
package com.brataren.pubbenefit.publish.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brataren.pubbenefit.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发布类型选择弹窗
 *
 */
public class PublishPopupWindow extends PopupWindow {
    private Activity activity;
    private int type;//类型 0 仅招募志愿者 非0 同时可发布公益项目

    //文字标题
    private TextView titleView;
    public ImageView closeButton;
    private NoScrollGridView gridView;

    private ArrayList<HashMap<String, String>> dataList;
    private RelativeLayout contentLayout;
    private AdapterView.OnItemClickListener itemClickListener;

    private boolean hasCallback;


    /**
     * The order matters. initData must run before bindListeners, or gridView and contentLayout
     * would still be null when the listeners are attached.
     */
    public PublishPopupWindow(Activity activity, boolean hasCallback, int type, AdapterView.OnItemClickListener itemClickListener) {
        super(activity);
        this.activity = activity;
        this.itemClickListener = itemClickListener;
        this.hasCallback = hasCallback;
        this.type = type;
        initData();
        bindListeners();

        // The popup fills the whole window, so the root layout's click listener catches taps
        // anywhere outside the grid cells.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Focus lets the popup receive key events, so the back-key listener on the root layout can
        // fire.
        setFocusable(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y){
        super.showAtLocation(parent, gravity, x, y);
    }

    protected void bindListeners(){
        gridView.setOnItemClickListener(itemClickListener);
        contentLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed here, after dismissing, so it does not also reach the
                // activity underneath.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected void initData(){
        initViews();
        dataList = new ArrayList<HashMap<String, String>>();
        titleView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        String itemText[];
        // For example, type 3 gives two columns and two choices, and type 0 gives one column and
        // only the volunteer choice.
        if(type == 0 ){
            gridView.setNumColumns(1);
            itemText = new String[]{"招募志愿者"};
        }else{
            gridView.setNumColumns(2);
            itemText = new String[]{"招募志愿者","发布公益项目"};
        }
        // This array must match itemText in length and order, because the loop below indexes both
        // with the same i and stops at itemText's length.
        int itemImage[] = type != 0 ? new int[]{R.mipmap.volunteer, R.mipmap.publish_project} :
                new int[]{R.mipmap.volunteer};

        int size = itemText.length;
        for (int i = 0; i < size; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            // The drawable id is stored as a decimal string because the map only holds strings.
            // getView parses it back with Integer.parseInt.
            map.put("ItemImage", "" + itemImage[i]);
            map.put("ItemText", itemText[i]);
            dataList.add(map);
        }
        // The adapter reads dataList directly, so the list must be filled before the adapter is
        // set.
        gridView.setAdapter(new PublishAdapter());
        this.setContentView(contentLayout);
    }

    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is inflated with no parent because it becomes the popup's content view below.
        contentLayout = (RelativeLayout) inflater.inflate(R.layout.view_mine_publish, null);
        gridView = contentLayout.findViewById(R.id.publish_grid);
        closeButton = contentLayout.findViewById(R.id.iv_close_publish);
        titleView = contentLayout.findViewById(R.id.tv_subject);
    }


    /**
     * Adapter over dataList. Each position maps to one choice, and the item id is the position
     * itself.
     */
    class PublishAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        public PublishAdapter() {
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemData(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public HashMap<String, String> getItemData(int position) {
            return dataList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, String> item = getItemData(position);
            ViewHolder holder;
            View view;
            // A new cell is inflated only when there is no recycled view. Its child views are kept
            // in a ViewHolder tag so a recycled cell skips the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.view_homepublish_item, null);
                holder.itemImage = view.findViewById(R.id.share_img);
                holder.itemText = view.findViewById(R.id.share_text);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.itemImage.setImageResource(Integer.parseInt(item.get("ItemImage")));
            holder.itemText.setText(item.get("ItemText"));
            return view;
        }
    }

    class ViewHolder {
        ImageView itemImage;
        TextView itemText;
    }
}
