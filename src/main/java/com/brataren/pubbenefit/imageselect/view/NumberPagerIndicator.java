/*
 * Shows "current / total" page numbers for a ViewPager using three TextViews from the
 * view_gallery_indicator layout, which is inflated into this RelativeLayout. Each constructor
 * inflates the layout and then reads optional text color and size attributes. onFinishInflate
 * finds the text views and applies those values. setViewPager registers this view as a page-change
 * listener and writes the adapter count, after which onPageSelected keeps the current number up to
 * date.
 */
package com.brataren.pubbenefit.imageselect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brataren.pubbenefit.R;

/**
 * Description：自定义PagerIndicator
 */
public class NumberPagerIndicator extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /** 当前页 */
    TextView text_current;
    /** 分隔符 */
    TextView text_separator;
    /** 总共 */
    TextView text_count;
    /** 文本颜色 */
    int textColor;
    /** 文本大小 */
    float textSize;
    /** ViewPager */
    ViewPager mViewPager = null;

    public NumberPagerIndicator(Context context) {
        super(context);
        //init the view
        initLayout(context);
        // The layout is inflated first, then attributes are read. No inflater calls
        // onFinishInflate on a view built in code, so it runs here to find the text views.
        init(null, 0);
        onFinishInflate();
    }

    public NumberPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        //init the view
        initLayout(context);
        // For views inflated from XML, the framework calls onFinishInflate after the inflation,
        // and that is when the text views are looked up.
        init(attrs, 0);
    }

    public NumberPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //init the view
        initLayout(context);
        init(attrs, defStyle);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.view_gallery_indicator, this);// 这是将view_gallery_indicator布局加载到当前View上
    }

    private void init(AttributeSet attrs, int defStyle) {

        // The defaults are the fields' current values, 0 and 0f here.
        TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.NumberPagerIndicator, defStyle, 0);

        textColor = a.getColor(
                R.styleable.NumberPagerIndicator_indicatorTextColor,
                textColor);
        textSize = a.getDimension(
                R.styleable.NumberPagerIndicator_indicatorTextSize,
                textSize);
        // The TypedArray must be recycled once it has been read, as the Android API requires.
        a.recycle();
    }

    /**
     * 填充完成后回掉
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        text_count = findViewById(R.id.count);
        text_current = findViewById(R.id.current);
        text_separator = findViewById(R.id.separator);
        //set textSize
        if (textSize > 0) {
            text_current.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            text_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            text_separator.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        //set textColor
        if (textColor != 0) {
            text_count.setTextColor(textColor);
            text_current.setTextColor(textColor);
            text_separator.setTextColor(textColor);
        }

    }

    /**
     * 初始化ViewPager 依赖
     */
    public void setViewPager(ViewPager viewPager) {
        // Passing the same pager again does nothing, which prevents this listener from being
        // registered twice.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            // Detaches from the previous pager so it no longer updates these numbers.
            mViewPager.removeOnPageChangeListener(this);
        }
        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            // The pager must already have its adapter when it is passed in.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);

        int countPage = mViewPager.getAdapter().getCount();
        // The total is read once here, so later changes to the adapter's count must be written
        // through setCountPage; the current number is not set here.
        text_count.setText("" + countPage);
        invalidate();
    }

    /**
     * 设置总共个数
     */
    public void setCountPage(int count) {
        text_count.setText("" + count);
    }

    /**
     * 设置当前条目
     */
    public void setCurrentPage(int position) {
        // The number is shown exactly as given, with no offset added.
        text_current.setText("" + position);
    }

    /**
     * 设置当前条目
     */
    public void setData(int position, int count) {
        setCountPage(count);
        setCurrentPage(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * ViewPager onPageSelected 回掉
     */
    @Override
    public void onPageSelected(int position) {
        // Pager positions start at 0, so the first page shows as 1.
        setCurrentPage(position + 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
