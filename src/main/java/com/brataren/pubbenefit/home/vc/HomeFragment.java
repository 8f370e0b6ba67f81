/*
 * Builds the home screen's channel tabs and search box. Channels come from the category request,
 * or from a JSON copy in preferences when the device is offline or the request fails. Each
 * category becomes a Pair, and setupChannels turns the Pair list into one HomePagerFragment per
 * tab in the view pager, wires the navigation bar to it, and writes the list back to preferences.
 * lazyLoad starts the load, and field injection in setupViews must finish before setupListeners
 * attaches handlers. Search reads the trimmed text and opens SearchResultActivity.
 */
package com.brataren.pubbenefit.home.vc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseFragment;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.adapter.ChannelPagerAdapter;
import com.brataren.pubbenefit.cmmon.Pair;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.view.LoadingStateLayout;
import com.brataren.pubbenefit.cmmon.view.NoCacheViewPager;
import com.brataren.pubbenefit.cmmon.view.SpecialNavigationBar;
import com.brataren.pubbenefit.home.service.HomeListService;
import com.brataren.pubbenefit.home.vo.CategoryData;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.NoFastClickUtils;
import com.brataren.pubbenefit.util.PreferenceUtil;
import com.brataren.pubbenefit.util.ToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends AppBaseFragment implements View.OnClickListener {

    @InjectView(id = R.id.special_tabLayout)
    SpecialNavigationBar navigationBar;

    @InjectView(id = R.id.vp_home)
    NoCacheViewPager viewPager;

    @InjectView(id = R.id.ll_search)
    LinearLayout searchLayout;

    @InjectView(id = R.id.et_search)
    EditText searchEditText;

    @InjectView(id = R.id.iv_delete_search)
    ImageView deleteSearchIcon;

    @InjectView(id = R.id.iv_search)
    ImageView searchIcon;

    /**
     * Null until the first load, then replaced as a whole by the network or cache path;
     * setupChannels and buildPagerFragments read it.
     */
    private ArrayList<Pair> channels;
    private ChannelPagerAdapter pagerAdapter;

    @InjectView(id = R.id.loading_layout)
    private LoadingStateLayout loadingLayout;

    private String searchKeyword;

    /**
     * Cleared and refilled on each setupChannels, index-aligned with channels, and handed to a new
     * ChannelPagerAdapter each time.
     */
    public List<AppBaseFragment> pagerFragments = new ArrayList<>();

    @Override
    public View createView() {
        // mContentView is null until onCreateView has inflated the layout.
        return mContentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once, so a later onCreateView reuses the same root view.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.fragment_home, container, false);
        }
        // Views must be injected before setupListeners, which dereferences the injected fields.
        setupViews();
        setupListeners();
        return mContentView;
    }

    @Override
    protected void lazyLoad() {
        // Every lazy load requests the channel list again, going online or to the cache.
        loadChannels();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        searchLayout.setOnClickListener(this);
        deleteSearchIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false leaves other
                // actions to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // Tapping the loading layout's state view reruns the whole channel load.
        loadingLayout.setStateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannels();
            }
        });
    }

    public void selectChannel(int pos) {
        viewPager.setCurrentItem(pos);
        navigationBar.selectedIndex = pos;
    }

    public void setupChannels() {
        // Returns before injection has run, which skips the pager setup and the cache write.
        if (navigationBar == null) {
            return;
        }
        // Always starts on the first tab, so a reload moves the user back to index 0.
        navigationBar.selectedIndex = 0;
        initPagerFragments();
        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), pagerFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(navigationBar.selectedIndex);
        // Reads index 0, so channels must hold at least one entry here.
        navigationBar.selectedTitle = channels.get(navigationBar.selectedIndex).getTitle();
        navigationBar.setItems(channels);
        navigationBar.setCurrentChannelItem(navigationBar.selectedIndex);
        navigationBar.setViewPager(viewPager);

        // Runs on both paths, so a cache load writes the same JSON back.
        saveChannelsToCache();
    }

    private void saveChannelsToCache() {
        Gson gson = new Gson();
        String channelsListJson = gson.toJson(channels);
        // The key "explore_title_selected" is read back by loadChannelsFromCache and checked in
        // onServiceFailed.
        PreferenceUtil.putString(getContext(), "explore_title_selected", channelsListJson);
    }

    public void initPagerFragments() {
        buildPagerFragments(channels);
    }

    private void buildPagerFragments(List<Pair> channels) {
        pagerFragments.clear();
        // One page per channel in list order, so page i belongs to tab i; each page gets the
        // Pair's subtitle as its category id.
        for (int i = 0, len = channels.size(); i < len; i++) {
            HomePagerFragment fragment = HomePagerFragment.newInstance(channels.get(i).getSubtitle());
            pagerFragments.add(fragment);
        }
    }

    private void loadChannels() {
        HomeListService service = new HomeListService();
        // When offline, no request is made and the cached list is used.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            loadChannelsFromCache();
            return;
        }
        service.loadCategoryData(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                // Content is shown before the result is checked. A response with a non-zero
                // respCode or no data falls back to the cached channels, or the error view.
                loadingLayout.showContent();
                if (serviceSuccess(service, result)) {
                    HomeListService.LoadCategoryDataResult loadCategoryDataResult = (HomeListService.LoadCategoryDataResult) result;
                    if (loadCategoryDataResult.respCode == 0 && loadCategoryDataResult.respData != null) {
                        // A new list on each success; for example, three categories in the
                        // response give three Pairs in the same order.
                        channels = new ArrayList<>();
                        for (int i = 0; i < loadCategoryDataResult.respData.getCategories().size(); i++) {
                            CategoryData.CategoriesBean categoriesBean = loadCategoryDataResult.respData.getCategories().get(i);
                            Pair pair = new Pair(categoriesBean.getCategoryName(), categoriesBean.getCategoryId());
                            channels.add(pair);
                        }
                        setupChannels();
                    } else {
                        loadChannelsFromCache();
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse error) {
                serviceFailed(service, error);
                loadChannelsFromCache();
                // The error view appears only when no channel JSON has been cached.
                if (TextUtils.isEmpty(PreferenceUtil.getString(getActivity(), "explore_title_selected", ""))) {
                    loadingLayout.showError();
                }
            }

            @Override
            public void onRefresh() {

            }
        }, getActivity());
    }

    private void loadChannelsFromCache() {
        String channelsListJson = PreferenceUtil.getString(getActivity(), "explore_title_selected", "");
        // A missing key yields the empty default and leads to the error view.
        if (!TextUtils.isEmpty(channelsListJson)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<Pair>>() {
            }.getType();
            // Gson builds an ArrayList for a List type, which is what channels holds.
            channels = gson.fromJson(channelsListJson, type);
            setupChannels();
        } else {
            loadingLayout.showError();
        }
    }

    @Override
    public void onClick(View v) {
        // Proceeds only when isClickAllowed returns true. Clicks on searchLayout reach the switch but
        // match no case.
        if (!NoFastClickUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_delete_search:
                // Clears the text only; no search is started.
                searchEditText.setText("");
                break;
            case R.id.iv_search:
                search();
                break;
        }
    }

    private void search() {
        // Whitespace-only input trims to empty and gets the toast instead of a search.
        searchKeyword = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            ToastUtil.showToast("请输入搜索内容");
            return;
        }
        // The trimmed keyword goes to SearchResultActivity through its createIntent factory.
        startActivity(SearchResultActivity.createIntent(getContext(), searchKeyword));
    }
}
