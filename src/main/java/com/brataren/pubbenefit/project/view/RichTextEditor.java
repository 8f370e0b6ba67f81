/*
 * A ScrollView whose single vertical LinearLayout holds EditText blocks with ImageViews between
 * them, starting with one EditText. insertImage splits a text block around a new ImageView that
 * keeps its file path in its tag. getContentItems walks the children in order and turns each into
 * a ContentItem with either text or imagePath. That tag is the only link between the shown bitmap
 * and the returned path.
 */
package com.brataren.pubbenefit.project.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文混排编辑器: text blocks with images between them, in order.
 */
public class RichTextEditor extends ScrollView {

    /**
     * One block of the content: either text or an image path.
     */
    public static class ContentItem {
        /**
         * Set for a text block; imagePath is then null.
         */
        public String text;
        /**
         * Set for an image block, taken from the ImageView's tag; text is then null.
         */
        public String imagePath;
    }

    /**
     * The ScrollView's only direct child; every block goes into it.
     */
    private LinearLayout allLayout;
    /**
     * Stays at index 0, since nothing in this class removes views.
     */
    private EditText firstEdit;

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        allLayout = new LinearLayout(context);
        allLayout.setOrientation(LinearLayout.VERTICAL);
        addView(allLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        firstEdit = createEditText();
        allLayout.addView(firstEdit);
    }

    private EditText createEditText() {
        EditText editText = new EditText(getContext());
        editText.setBackground(null);
        editText.setGravity(Gravity.TOP | Gravity.START);
        // EditText.setTextSize(float) uses sp units, so this is 15 sp.
        editText.setTextSize(15);
        return editText;
    }

    /**
     * The first text block.
     */
    public EditText getEditText() {
        return firstEdit;
    }

    /**
     * Splits the focused text block (else the last one) at its cursor and puts the image between
     * the two halves; the cursor moves to the start of the second half.
     */
    public void insertImage(Bitmap bitmap, String imagePath) {
        View focus = findFocus();
        // With no focused EditText, the last child is used; it is an EditText, because the layout
        // starts with one and every insert puts a new EditText right after its image.
        EditText editText = focus instanceof EditText ? (EditText) focus
                : (EditText) allLayout.getChildAt(allLayout.getChildCount() - 1);
        String text = editText.getText().toString();
        int cursor = editText.getSelectionStart();
        // -1 means no selection; the image then goes after all of the text.
        if (cursor < 0) {
            cursor = text.length();
        }
        int index = allLayout.indexOfChild(editText);
        // Text "abcdef" with the cursor at 2 becomes "ab", then the image, then a new block
        // holding "cdef".
        editText.setText(text.substring(0, cursor));

        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        imageView.setTag(imagePath);
        // Placed directly after the split block.
        allLayout.addView(imageView, index + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        EditText nextEdit = createEditText();
        nextEdit.setText(text.substring(cursor));
        allLayout.addView(nextEdit, index + 2);
        nextEdit.requestFocus();
        // Typing continues at the start of the second half.
        nextEdit.setSelection(0);
    }

    /**
     * Blocks in order; empty text blocks are left out.
     */
    public List<ContentItem> getContentItems() {
        List<ContentItem> items = new ArrayList<>();
        for (int i = 0; i < allLayout.getChildCount(); i++) {
            View child = allLayout.getChildAt(i);
            ContentItem item = new ContentItem();
            if (child instanceof EditText) {
                item.text = ((EditText) child).getText().toString();
                // Empty text blocks are skipped, so two images inserted back to back come out as
                // adjacent image items.
                if (item.text.length() == 0) {
                    continue;
                }
            } else {
                // The path set by insertImage.
                item.imagePath = (String) child.getTag();
            }
            items.add(item);
        }
        return items;
    }
}
