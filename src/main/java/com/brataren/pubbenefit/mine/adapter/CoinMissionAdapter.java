/*
 * Binds daily gold-coin mission rows. Each row shows the mission title, the coin amount formatted
 * with R.string.txt_plus, the description, an icon chosen by mission type and a status button
 * styled by receiveStatus. Taps on the status button are registered as child clicks for the
 * adapter's caller to handle.
 */
package com.brataren.pubbenefit.mine.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.mine.vo.DailyListBean;

import java.util.List;

public class CoinMissionAdapter extends BaseQuickAdapter<DailyListBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, DailyListBean item) {
        bindMission(helper, item);
    }

    public CoinMissionAdapter(int layoutResId, List<DailyListBean> data) {
        super(layoutResId, data);
    }


    protected void bindMission(BaseViewHolder holder, DailyListBean item){
        holder.setText(R.id.tv_mission, item.taskTitle)
                .setText(R.id.tv_coin_number, String.format(mContext.getString(R.string.txt_plus) , item.goldCoin))
                .setText(R.id.tv_mission_desc, item.taskContent);
        // Types 2 to 6 each get their own icon, and any other type falls back to the login icon.
        // Every branch, the default included, sets the go-complete label when receiveStatus is 2,
        // so that label does not depend on the type.
        switch (item.type) {
            case 2:
                //登录
                holder.setImageResource(R.id.image, R.mipmap.icon_coin_login);
                if (item.receiveStatus == 2) {
                    holder.setText(R.id.tv_status, R.string.txt_go_complete);
                }
                break;
            case 3:
                //阅读
                holder.setImageResource(R.id.image, R.mipmap.icon_coin_read);
                if (item.receiveStatus == 2) {
                    holder.setText(R.id.tv_status, R.string.txt_go_complete);
                }
                break;
            case 4:
                //点赞
                holder.setImageResource(R.id.image, R.mipmap.icon_coin_support);
                if (item.receiveStatus == 2) {
                    holder.setText(R.id.tv_status, R.string.txt_go_complete);
                }
                break;
            case 5:
                //评论
                holder.setImageResource(R.id.image, R.mipmap.icon_coin_comment);
                if (item.receiveStatus == 2) {
                    holder.setText(R.id.tv_status, R.string.txt_go_complete);
                }
                break;
            case 6:
                //分享
                holder.setImageResource(R.id.image, R.mipmap.icon_coin_share);
                if (item.receiveStatus == 2) {
                    holder.setText(R.id.tv_status, R.string.txt_go_complete);
                }
                break;
            default:
                holder.setImageResource(R.id.image, R.mipmap.icon_coin_login);
                if (item.receiveStatus == 2) {
                    holder.setText(R.id.tv_status, R.string.txt_go_complete);
                }
                break;
        }
        // Status 0 and 1 set colour, background and label. Status 2 sets only colour and
        // background, because its label was set in the type switch. Any other status sets nothing
        // here, so a recycled row keeps the earlier row's button styling.
        switch (item.receiveStatus) {
            case 0:
                //待领取
                holder.setTextColor(R.id.tv_status, Color.WHITE)
                        .setBackgroundRes(R.id.tv_status, R.mipmap.bg_mygold_receive)
                        .setText(R.id.tv_status,R.string.my_gold_coin_receive);
                break;
            case 1:
                //已完成
                holder.setTextColor(R.id.tv_status, Color.WHITE)
                        .setBackgroundRes(R.id.tv_status, R.drawable.bg_mygold_finished)
                        .setText(R.id.tv_status,R.string.my_gold_coin_finish);
                break;
            case 2:
                //待完成
                holder.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_FF8500))
                        .setBackgroundRes(R.id.tv_status, R.drawable.bg_mygold_unfinished);
                break;

        }
        // Taps on tv_status are reported to the adapter's child-click listener along with the row
        // position.
        holder.addOnClickListener(R.id.tv_status);
    }
}
