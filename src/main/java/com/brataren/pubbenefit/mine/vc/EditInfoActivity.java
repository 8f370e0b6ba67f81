/*
 * Shows the current nickname and lets the user change it through a dialog. Tapping the nickname
 * row, subject to NoFastClickUtils, opens an AlertDialog prefilled with the shown nickname. Its
 * confirm button trims and checks the text, and updateNickname then sends it through
 * VerifyAccountService.requestEditName with a bearer token header. On respCode 0 the new name is
 * written to the label and to UserInfo, MineFragment.RESULT_CODE_NICKNAME is set as the result for
 * the caller, and the activity finishes.
 */
package com.brataren.pubbenefit.mine.vc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.brataren.pubbenefit.R;
import com.brataren.pubbenefit.approot.AppBaseActivity;
import com.brataren.pubbenefit.approot.InjectView;
import com.brataren.pubbenefit.cmmon.network.baseservice.BaseService;
import com.brataren.pubbenefit.cmmon.network.response.ResponseResult;
import com.brataren.pubbenefit.mine.service.VerifyAccountService;
import com.brataren.pubbenefit.util.NetworkUtil;
import com.brataren.pubbenefit.util.NoFastClickUtils;
import com.brataren.pubbenefit.util.StringUtil;
import com.brataren.pubbenefit.util.ToastUtil;
import com.brataren.pubbenefit.util.UserInfo;

import java.util.HashMap;

/**
 * 编辑信息页面
 */

public class EditInfoActivity extends AppBaseActivity implements View.OnClickListener {
    @InjectView(id = R.id.ll_nickname)
    private RelativeLayout nicknameLayout;
    @InjectView(id = R.id.text_nickname)
    private TextView nicknameText;
    /**
     * Last trimmed value accepted from the dialog; only the confirm handler writes it.
     */
    private String nickname;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EditInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        setupViews();
        setupListeners();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        autoInjectAllFields();
        // The label starts from the locally stored nickname, not from the server.
        nicknameText.setText(UserInfo.getNickname(mContext));

    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        nicknameLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_nickname:
                if (NoFastClickUtils.isClickAllowed()) {
                    showEditNicknameDialog();
                }
                break;
        }
    }

    public void showEditNicknameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View inputView = getLayoutInflater().inflate(R.layout.dialog_edit_text, null);
        TextView title = inputView.findViewById(R.id.dlg_title);
        title.setText("编辑昵称");
        final EditText editText = inputView.findViewById(R.id.edit_content);
        // The filter caps typing at 50 characters. That is looser than the bounds 4 and 20 passed
        // to StringUtil.checkLengthRangeCN on confirm, so longer entries are rejected only when
        // the user presses the confirm button.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        editText.setText(nicknameText.getText().toString());

        builder.setView(inputView);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed first, so leading and trailing spaces never reach
                        // the length check or the server. For example, "  Ann  " becomes "Ann"
                        // before checkLengthRangeCN(nickname, 4, 20) runs.
                        nickname = editText.getText().toString().trim();
                        // Empty text or a failed length check shows limit_nickname and skips the
                        // request.
                        if (StringUtil.isEmpty(nickname) || StringUtil.checkLengthRangeCN(nickname, 4, 20) == false) {
                            ToastUtil.showToast(getString(R.string.limit_nickname));
                            return;
                        }
                        // The dialog is cancelled before the request starts, so the outcome is
                        // reported by toast rather than in the dialog.
                        dialog.cancel();
                        updateNickname(nickname);
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    private void updateNickname(final String newNickname) {
        VerifyAccountService service = new VerifyAccountService();
        VerifyAccountService.EditNameParam param = new VerifyAccountService.EditNameParam();
        service.param = param;
        param.nickName = newNickname;
        // A fresh header map replaces any earlier one on this service; the token is prefixed with
        // "bearer " to form the Authorization value.
        service.header = new HashMap<>();
        service.header.put("Authorization", "bearer " + UserInfo.getToken(mContext));
        // The param and header are built before the network check; with no network only the toast
        // appears and nothing is sent.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.warning_network_none));
            return;
        }
        service.requestEditName(new BaseService.ServiceListener() {
            @Override
            public void onServiceSuccess(BaseService service,
                                         ResponseResult result) {
                if (serviceSuccess(service, result)) {
                    if (result != null && result.respCode == 0) {
                        ToastUtil.showToast("修改成功");
                        // The label, the stored nickname and the activity result are all set
                        // before finish, so the caller receives the result code when this screen
                        // closes.
                        nicknameText.setText(newNickname);
                        UserInfo.setNickname(mContext, newNickname);
                        setResult(MineFragment.RESULT_CODE_NICKNAME);
                        finish();
                    } else {
                        // A nonzero code shows the server's message and keeps the screen open for
                        // another try.
                        ToastUtil.showToast(result.respDesc);
                    }
                }
            }

            @Override
            public void onServiceFailed(BaseService service, NetworkResponse error) {
                serviceFailed(service, error);
            }

            @Override
            public void onRefresh() {

            }
        }, mContext);
    }
}
