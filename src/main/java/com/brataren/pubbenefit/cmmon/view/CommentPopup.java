/*
 * A focusable PopupWindow with two text buttons inflated from a layout: a copy button and a second
 * button whose label the caller supplies. The constructor attaches one shared click listener to
 * both buttons. setContent only stores the label; showAnchoredTo applies it, measures the menu and
 * places the window above the anchor view. A tap first dismisses the popup and then reports the
 * clicked button, with code 0 or 1, to the registered MenuItemClickListener.
 */
package com.brataren.pubbenefit.cmmon.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.util.DeviceUtil;

/**
 * 简单的popupMenu，用来展示“删除”，“复制”
 */
public class CommentPopup extends PopupWindow {

    private Context context;
    /**
     * Holds the anchor's bounds in screen coordinates and is refilled on every show.
     */
    private Rect anchorRect = new Rect();

    /**
     * Reused buffer for getLocationOnScreen: index 0 holds x and index 1 holds y.
     */
    private final int[] location = new int[2];
    private TextView copyButton;
    private TextView deleteButton;
    private MenuItemClickListener itemClickListener;
    private String content;


    public interface MenuItemClickListener {
        /**
         * @param itemCode
         *         0-复制
         *         1-删除
         */
        void onMenuItemClick(View v, int itemCode);
    }

    public void setItemOnClickListener(MenuItemClickListener itemOnClickListener) {
        this.itemClickListener = itemOnClickListener;
    }

    public CommentPopup(Context context) {
        // WRAP_CONTENT is negative, so showAnchoredTo falls back to the menu's measured size for
        // both width and height.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public CommentPopup(Context context, int width, int height) {

        this.context = context;

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);


        // A non-null background lets PopupWindow close the popup on outside touches, together with
        // setOutsideTouchable above.
        setBackgroundDrawable(new BitmapDrawable());

        View menu = LayoutInflater.from(context).inflate(R.layout.comment_popu, null);
        setContentView(menu);

        copyButton = menu.findViewById(R.id.pop_copy);
        deleteButton = menu.findViewById(R.id.pop_delete);

        copyButton.setOnClickListener(menuClickListener);
        deleteButton.setOnClickListener(menuClickListener);
    }

    /**
     * The popup's right edge sits at the screen's right edge and its bottom 15px above the
     * anchor's top. Example: screen 1080, width 540, anchor top 800, height 120 gives x 540, y
     * 665. Call setContent before this, since the second button's label comes from it. A
     * wrap-content width or height is the menu's measured size.
     */
    public void showAnchoredTo(View view) {
        view.getLocationOnScreen(location);
        anchorRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        deleteButton.setText(content);
        // UNSPECIFIED lets the menu report its natural size, which is needed for the wrap-content
        // case below.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = getWidth() < 0 ? getContentView().getMeasuredWidth() : getWidth();
        int height = getHeight() < 0 ? getContentView().getMeasuredHeight() : getHeight();
        // NO_GRAVITY makes x and y absolute window offsets, so only the anchor's top is used and
        // its horizontal position is ignored.
        showAtLocation(view, Gravity.NO_GRAVITY, DeviceUtil.getScreenWidth(context) - width, location[1] - height - 15);
    }

    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses before dispatching, so every tap closes the menu whatever the listener
            // then does.
            dismiss();
            switch (v.getId()) {
                case R.id.pop_copy://复制
                    // itemClickListener must be set before any tap, because it is read here
                    // without a null check.
                    itemClickListener.onMenuItemClick(copyButton, 0);
                    break;
                case R.id.pop_delete://删除
                    itemClickListener.onMenuItemClick(deleteButton, 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only stores the label; it reaches the button at the next showAnchoredTo.
     */
    public void setContent(String content) {
        this.content = content;
    }


}
