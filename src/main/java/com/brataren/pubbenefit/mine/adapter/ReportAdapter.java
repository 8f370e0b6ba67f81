/*
 * Binds report-reason rows: each row shows its reason text, a mark when the item is clicked, and a
 * divider on every row but the last.
 */
package com.brataren.pubbenefit.mine.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.mine.vo.ReportBean;

import java.util.List;

public class ReportAdapter extends BaseQuickAdapter<ReportBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, ReportBean item) {
        bindReport(helper, item);
    }

    public ReportAdapter(@LayoutRes int layoutResId, @Nullable List<ReportBean> data) {
        super(layoutResId, data);
    }

    protected void bindReport(BaseViewHolder holder, ReportBean item){
        holder.setText(R.id.tv_report, item.getReport())
                .setGone(R.id.iv_report, item.isClick())
                .setGone(R.id.iv_line, holder.getLayoutPosition() != getItemCount() - 1);

        // Taps on layout_report are reported to the adapter's child-click listener with the row
        // position.
        holder.addOnClickListener(R.id.layout_report);
    }
}
