/*
 * Lets the user report an article or a comment by choosing one of five fixed reasons. start passes
 * articleId and commentId as extras, and setupViews reads them before initReportOptions builds the
 * option list and its adapter. Tapping an option either makes it the only selected one or clears
 * it, and selectedReason follows each tap. onClick then sends the reason with both ids through
 * ReportService, and a response with respCode 24 closes the screen.
 */
package com.brataren.pubbenefit.mine.vc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.NetworkResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.mine.adapter.ReportAdapter;
import com.brataren.pubbenefit.mine.service.ReportService;
import com.brataren.pubbenefit.mine.vo.ReportBean;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.NoFastClickUtils;
import com.brataren.pubbenefit.util.StringUtil;
import com.brataren.pubbenefit.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Both ids travel as extras under the keys readIntentExtras reads back; either may be null.
     */
    public static void start(Context context, String articleId, String commentId) {
        Intent intent = new Intent(context,ReportActivity.class);
        intent.putExtra("articleId",articleId);
        intent.putExtra("commentId",commentId);
        context.startActivity(intent);
    }

    // 评论ID
    private String commentId;

    // articleId
    private String articleId;

    // 选中的原因
    private String selectedReason;

    @InjectView(id = R.id.recyclerView)
    private RecyclerView recyclerView;

    // 投诉选项
    private ReportBean selectedBean;
    /**
     * Backing list for the adapter and the single source of each option's selected flag.
     */
    private List<ReportBean> reportBeans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        setupViews();
        setupListeners();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        // Runs before the list is built. A missing intent finishes the activity, and the ids stay
        // null.
        readIntentExtras();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        reportBeans = new ArrayList<>();
        initReportOptions();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
    }

    private void readIntentExtras(){
        Intent intent = getIntent();
        if (intent == null){
            finish();
            return;
        }
        commentId = intent.getStringExtra("commentId");
        articleId = intent.getStringExtra("articleId");
    }

    private void initReportOptions(){

        // selectedBean is reused here as a scratch variable while the options are built; after
        // this it holds the last option until the first tap.
        selectedBean = new ReportBean();
        selectedBean.setReport(getString(R.string.report_selection_1));
        reportBeans.add(selectedBean);

        selectedBean = new ReportBean();
        selectedBean.setReport(getString(R.string.report_selection_2));
        reportBeans.add(selectedBean);

        selectedBean = new ReportBean();
        selectedBean.setReport(getString(R.string.report_selection_3));
        reportBeans.add(selectedBean);

        selectedBean = new ReportBean();
        selectedBean.setReport(getString(R.string.report_selection_4));
        reportBeans.add(selectedBean);

        selectedBean = new ReportBean();
        selectedBean.setReport(getString(R.string.report_selection_5));
        reportBeans.add(selectedBean);

        // Declared final so the click listener below can refresh it.
        final ReportAdapter adapter = new ReportAdapter(R.layout.view_item_report, reportBeans);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (NoFastClickUtils.isClickAllowed()) {
                    selectedBean = reportBeans.get(position);
                    // Keeps at most one option selected: the tapped one flips its flag and every
                    // other one is cleared. Tapping the selected option again leaves none
                    // selected.
                    for (int i = 0; i < reportBeans.size(); i++) {
                        if (i == position) {
                            selectedBean = reportBeans.get(i);
                            selectedBean.setClick(!selectedBean.isClick());
                        } else {
                            reportBeans.get(i).setClick(false);
                        }
                    }
                    adapter.notifyDataSetChanged();

                    // selectedReason mirrors the tapped option, and becomes empty when that tap
                    // cleared the selection.
                    if (selectedBean.isClick()) {
                        selectedReason = selectedBean.getReport();
                    }else {
                        selectedReason = "";
                    }
                }
            }
        });
    }

    private void submitReport(){
        ReportService service = new ReportService();
        ReportService.RequestParam param = new ReportService.RequestParam();
        service.param = param;
        param.token = UserInfo.getToken(this);
        param.articleId = articleId;
        param.commentId = commentId;
        param.reason = selectedReason;
        // An empty reason stops the request before any network check.
        if(StringUtil.isEmpty(param.reason))
        {
            showToast("请选择一个");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            showToast(getString(R.string.warning_network_none));
            return;
        }
        service.request(new BaseService.ServiceListener(){
            @Override
            public void onServiceSuccess(BaseService service, ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    showToast(result.respDesc);
                    // Only respCode 24 closes the screen; other codes just show respDesc.
                    if(result.respCode == 24)
                    {
                        onBackAction();
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse mError) {
                serviceFailed(service, mError);
            }

            @Override
            public void onRefresh() {
                // Retries with whatever reason is selected at the time of the retry.
                submitReport();
            }
        }, this);
    }

    @Override
    public void onClick(View v) {
      // Checked here and again in submitReport, so an empty reason never reaches the service.
      if(StringUtil.isEmpty(selectedReason)){
          showToast("请选择一个");
          return;
      }
      submitReport();
    }

    @Override
    public void finish() {
        super.finish();
        /*
         * 界面动画
         */
        overridePendingTransition(0, R.anim.slide_out_right);
    }
}
