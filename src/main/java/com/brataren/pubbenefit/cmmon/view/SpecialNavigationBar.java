/*
 * A horizontally scrolling tab strip kept in step with a NoCacheViewPager, where tab index i is
 * used as page index i. setItems inflates one tab view per Pair into the inner LinearLayout.
 * Tapping a tab, or the pager reporting a selected page, runs setCurrentChannelItem, which shows
 * the chosen tab larger and black with its underline visible and the others smaller and grey, and
 * records the chosen title. While the pager scrolls, the strip scrolls so that a point between the
 * current and next tab, weighted by the offset, stays at the strip's centre. setViewPager requires
 * a pager that already has an adapter.
 */
package com.brataren.pubbenefit.cmmon.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.cmmon.Pair;

import java.util.List;
import java.util.Map;

public class SpecialNavigationBar extends HorizontalScrollView {

  private LinearLayout lineContainer;
  private NoCacheViewPager viewPager;
  private Map<Integer, Integer> positionMap;
  /**
   * Stays -1 until a tab is selected; after that it holds the index styled as current.
   */
  private int currentIndex = -1;
  private List<Pair> channels;
  private RecyclerView recyclerView;
  private LinearLayoutManager layoutManager;
  private int pendingIndex;
  private Context context;
  /**
   * Title of the highlighted tab, written by setCurrentChannelItem and by onPageSelected.
   */
  public String selectedTitle = "";

  /**
   * Updated only on pager page changes, not by setCurrentChannelItem.
   */
  public int selectedIndex = 0;

  public SpecialNavigationBar(Context context) {
    this(context, null);
    this.context = context;
  }

  public SpecialNavigationBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
    this.context = context;
  }

  public SpecialNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initView();
  }

  /**
   * 这个方法将在初始化的时候调用 但是布局文件AttributeSet 还没有设置进去
   */
  private void initView() {
    // Inflating with this view as root attaches the layout to the bar, so the container found
    // below is a descendant of the bar.
    View rootView = LayoutInflater.from(getContext())
        .inflate(R.layout.horizontal_navigation_container, this);
    lineContainer = rootView.findViewById(R.id.horizontal_navigation_container);
  }

  /**
   * onFinishInflate在xml布局文件的turned完成后被调用。 通常当一个视图从xml文件触发完成后，您需要查找其子项，这是一个很好的处理时间。 在这个初始化时，Attributeset也应该被调用
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
  }

  public void setItems(List<Pair> tabs) {
    if (tabs == null) {
      return;
    }
    channels = tabs;
    // Replaces any previous tabs. No selection styling is applied here; it comes only from
    // setCurrentChannelItem.
    lineContainer.removeAllViews();
    ViewGroup tabView;
    for (int i = 0; i < tabs.size(); i++) {
      tabView = (ViewGroup) LayoutInflater.from(getContext())
          .inflate(R.layout.tab_home_layout, null);
      TextView tabTv = tabView.findViewById(R.id.tv_tab);
      tabTv.setText(tabs.get(i).getTitle());
      // Copied to a final local so each click listener keeps its own tab index.
      final int index = i;
      tabView.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          // Taps do nothing until setViewPager has been called.
          if (viewPager != null){

            setCurrentChannelItem(index);
            if (viewPager != null) {
              viewPager.setCurrentItem(index);
            }
          }
        }
      });
      lineContainer.addView(tabView);

    }
  }

  /**
   * 选中第几个栏目
   */
  public void setCurrentChannelItem(int index) {

    int tabCount = lineContainer.getChildCount();
    // An index past the last tab wraps to 0; for example, index 5 with 3 tabs selects tab 0. A
    // negative index is left as it is and leaves every tab unhighlighted.
    if (index > tabCount - 1) {
      index = 0;
    }
    if (viewPager != null) {
      viewPager.setCurrentItem(index);
    }
    currentIndex = index;
    for (int i = 0; i < tabCount; i++) {
      ViewGroup tabView = (ViewGroup) lineContainer.getChildAt(i);
      TextView title = tabView.findViewById(R.id.tv_tab);
      View underLine = tabView.findViewById(R.id.view_under_line);
      if (i == currentIndex) {
        title.setTextColor(getResources().getColor(R.color.ColorBlack));
        title.setTextSize(17);
        // channels needs at least as many entries as there are tab views, which holds after
        // setItems.
        selectedTitle = channels.get(i).getTitle();
        underLine.setVisibility(VISIBLE);
      } else {
        title.setTextColor(getResources().getColor(R.color.color_868793));
        title.setTextSize(15);
        underLine.setVisibility(INVISIBLE);
      }
    }
  }

  public Pair getChannel(int position) {
    return channels == null ? null : channels.get(position);
  }

  public void setRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
  }

  /**
   * Returns the scroll X that centres the selected tab, shifted right by half the combined width
   * of that tab and the next one times offset. Example: tab left 300, width 100, next tab width
   * 140, offset 0.5 and strip width 720 give 300 + 60 + 50 - 360 = 50.
   * HorizontalScrollView.scrollTo clamps results that fall out of range.
   */
  private int computeScrollX(int tab, float offset) {
    View selectedTab = lineContainer.getChildAt(tab);
    View nextTab =
        tab + 1 < lineContainer.getChildCount() ? lineContainer.getChildAt(tab + 1) : null;
    int selectedWidth = selectedTab != null ? selectedTab.getWidth() : 0;
    int nextWidth = nextTab != null ? nextTab.getWidth() : 0;
    return selectedTab.getLeft()
        + (int) ((selectedWidth + nextWidth) * offset * 0.5f)
        + selectedTab.getWidth() / 2
        - getWidth() / 2;
  }

  public void setPositionMap(Map<Integer, Integer> positionMap) {
    this.positionMap = positionMap;
  }

  /**
   * Jumps without animation to centre the given tab, using an offset of zero.
   */
  public void scrollToTab(int position) {
    int scrollX = computeScrollX(position, 0f);
    scrollTo(scrollX, 0);
  }

  private class PageChangeListener implements NoCacheViewPager.OnPageChangeListener {
    @Override public void onPageScrolled(int position, float positionOffset,
        int positionOffsetPixels) {
      // Called repeatedly during a swipe, so the strip follows the pager continuously.
      scrollTo(computeScrollX(position, positionOffset), 0);

    }

    @Override public void onPageSelected(int position) {

      setCurrentChannelItem(position);
      selectedIndex = position;
      selectedTitle = channels.get(position).getTitle();
    }

    @Override public void onPageScrollStateChanged(int state) {

    }
  }

  public void setViewPager(NoCacheViewPager viewPager) {
    this.viewPager = viewPager;
    if (this.viewPager == null) {
      throw new IllegalArgumentException("viewpager not is null");
    }
    // The pager must have an adapter before this call, otherwise the call throws.
    if (this.viewPager.getAdapter() == null) {
      throw new IllegalArgumentException("pagerAdapter not is null");
    }
    // The tabs follow page changes only once this listener is installed.
    this.viewPager.setOnPageChangeListener(new PageChangeListener());
  }
}
