package com.mall.dpt.mallof315.activity.donate;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.BaseActivity;
import com.mall.dpt.mallof315.activity.me.PayActivity;
import com.mall.dpt.mallof315.bean.doante.DonateMessage;
import com.mall.dpt.mallof315.config.ConfigValue;
import com.mall.dpt.mallof315.http.BaseDelegate;
import com.mall.dpt.mallof315.http.ExceptionHelper;
import com.mall.dpt.mallof315.http.OkHttpClientManager;
import com.mall.dpt.mallof315.url.DonateUrl;
import com.mall.dpt.mallof315.utils.Utils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 我要捐款：填写金额和留言，下单后去收银台支付
 */
public class DonateMessageActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = DonateMessageActivity.class.getSimpleName();
    private String project_id;
    private EditText moneyET;//捐款金额
    private EditText messageET;//留言

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate_message);
        project_id = getIntent().getStringExtra("project_id");
        ((TextView) findViewById(R.id.title)).setText("我要捐款");
        ((ImageView) findViewById(R.id.back)).setBackgroundResource(R.mipmap.ic_back);
        findViewById(R.id.fl_Left).setOnClickListener(this);
        ((TextView) findViewById(R.id.projectTitleTV)).setText(getIntent().getStringExtra("title"));
        moneyET = (EditText) findViewById(R.id.moneyET);
        messageET = (EditText) findViewById(R.id.messageET);
        findViewById(R.id.submitTV).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            case R.id.submitTV:
                String money = moneyET.getText().toString().trim();
                // 金额：正数，最多两位小数
                if (!money.matches("\\d+(\\.\\d{1,2})?") || Double.parseDouble(money) <= 0) {
                    Utils.showToast(mContext, "请输入正确的捐款金额");
                    return;
                }
                donate(money);
                break;
        }
    }

    /**
     * 提交捐款，拿到支付单号后打开收银台
     */
    private void donate(final String money) {
        Map<String, String> map = new HashMap<>();
        map.put("key", ConfigValue.DATA_KEY == null ? "" : ConfigValue.DATA_KEY);
        map.put("project_id", project_id);
        map.put("money", money);
        map.put("message", messageET.getText().toString().trim());
        OkHttpClientManager.postAsyn(mContext, DonateUrl.DONATE_MESSAGE, map, new BaseDelegate.ResultCallback<DonateMessage>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(mContext, ExceptionHelper.getMessage(e, mContext));
            }

            @Override
            public void onResponse(DonateMessage donateMessage, Object tag) {
                if (donateMessage.getRet() != 200) {
                    Utils.showToast(mContext, donateMessage.getMsg());
                    return;
                }
                DonateMessage.DataBeanX data = donateMessage.getData();
                Log.d(TAG, "code=" + data.getCode());
                if (data.getCode() == 1) {
                    Intent intent = new Intent(mContext, PayActivity.class);
                    intent.putExtra("donate", true);
                    intent.putExtra("donatePaysn", data.getData().getPaysn());
                    intent.putExtra("donateMoney", money);
                    startActivity(intent);
                    finish();
                } else if (data.getCode() == -220) {
                    itLogin(DonateMessageActivity.this);
                } else {
                    Utils.showToast(mContext, data.getMsg());
                }
            }
        }, true);
    }
}
