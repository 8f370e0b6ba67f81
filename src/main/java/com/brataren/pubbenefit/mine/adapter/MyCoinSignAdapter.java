/*
 * Binds sign-in reward cells. Each cell shows its coin amount, and its look depends on whether the
 * day's reward is received and whether it carries a multiplier above 1.
 */
package com.brataren.pubbenefit.mine.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.mine.vo.SignListBean;

import java.util.List;

public class MyCoinSignAdapter extends BaseQuickAdapter<SignListBean, BaseViewHolder>{
    @Override
    protected void convert(BaseViewHolder helper, SignListBean item) {
        bindSign(helper, item);
    }

    public MyCoinSignAdapter(int layoutResId, List<SignListBean> data) {
        super(layoutResId, data);
    }

    protected void bindSign(BaseViewHolder holder, SignListBean item){
        holder.setText(R.id.tv_number, String.format(mContext.getString(R.string.txt_plus), item.goldCoin));

        // When receive is true, tv_des shows, iv_des hides, the texts turn grey and the day is
        // labelled finished. Otherwise the day label is R.string.txt_day formatted with signDay.
        // The multiplier badge tv_seven is visible only when multiple exceeds 1.
        holder.setGone(R.id.tv_des, item.receive)
                        .setGone(R.id.iv_des, !item.receive)
                        .setGone(R.id.tv_seven, item.multiple > 1)
                        .setTextColor(R.id.tv_day, item.receive ? ContextCompat.getColor(mContext, R.color.color_999999) : ContextCompat.getColor(mContext, R.color.color_666666))
                        .setTextColor(R.id.tv_number, item.receive ? ContextCompat.getColor(mContext, R.color.color_c1c1c1) : Color.WHITE)
                        .setText(R.id.tv_day, item.receive ? mContext.getString(R.string.my_gold_coin_finish) : String.format(mContext.getString(R.string.txt_day), item.signDay));
        // Received cells set the badge text even when the badge is hidden. An unreceived cell with
        // a multiplier, for example multiple 2, gets the icon_sign_seven background and a badge
        // formatted with 2. Other unreceived cells get the not-signed background and keep their
        // old badge text.
        if (item.receive) {
            holder.setBackgroundRes(R.id.ll_sign, R.drawable.bg_coin_sign);
            holder.setBackgroundRes(R.id.tv_seven, R.drawable.bg_coin_sign)
                            .setText(R.id.tv_seven, String.format(mContext.getString(R.string.txt_multiple), item.multiple));
        } else {
            if (item.multiple > 1) {
                holder.setBackgroundRes(R.id.ll_sign,R.mipmap.icon_sign_seven);
                holder.setBackgroundRes(R.id.tv_seven, R.drawable.bg_mygold_receive)
                                .setText(R.id.tv_seven, String.format(mContext.getString(R.string.txt_multiple), item.multiple));
            } else {
                holder.setBackgroundRes(R.id.ll_sign, R.drawable.bg_coin_not_sign);
            }
        }     }
}
