/*
 * Phone-number registration screen. A TextWatcher on all four inputs caches their trimmed text and
 * enables the register button only when none is empty. The code button checks the number, disables
 * itself, and starts a Timer whose task counts 60 seconds down on its own thread, posting each
 * value to the UI-thread handler, which restores the button at zero. The same Timer is cancelled
 * on a failed code request, on destroy, and before a new countdown. Registration rechecks the
 * passwords, posts the fields, and on success stores the returned key and closes.
 */
package com.mall.dpt.mallof315.activity.me;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.BaseActivity;
import com.mall.dpt.mallof315.bean.IdentifyingCode;
import com.mall.dpt.mallof315.bean.Register;
import com.mall.dpt.mallof315.config.ConfigValue;
import com.mall.dpt.mallof315.config.SPConfig;
import com.mall.dpt.mallof315.http.BaseDelegate;
import com.mall.dpt.mallof315.http.ExceptionHelper;
import com.mall.dpt.mallof315.http.OkHttpClientManager;
import com.mall.dpt.mallof315.utils.KeyBoardUtils;
import com.mall.dpt.mallof315.utils.RegexUtils;
import com.mall.dpt.mallof315.utils.SPUtils;
import com.mall.dpt.mallof315.utils.Utils;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    TextView title;
    private Context context;
    private Button btnRegister;
    private EditText inputPhone, inputIdentifyingCode, inputPassOne, inputPassTwo;
    /**
     * Trimmed copies refreshed on every text change. They stay null until the first edit in any
     * field.
     */
    private String inputPhoneS, inputIdentifyingCodeS, inputPassOneS, inputPassTwoS;

    private Button getIdentifyingCode;
    private String getIdentifyingCodeTempS;//记录获取验证码的最初的文字
    private Timer identifyingCodeTimer;

    private static final int MSG_WHAT_GET_IDENTIFYING_CODE = 1001;
    /**
     * Countdown length in seconds. The task ticks once a second.
     */
    private static final int GET_IDENTIFYING_CODE_MAX_TIME_OUT = 60;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_GET_IDENTIFYING_CODE:
                    // arg1 counts down from 59 after the first second to 0 after sixty. Any value
                    // at or below 0 stops the timer and restores the original label and enabled
                    // state.
                    if (msg.arg1 > 0) {
                        getIdentifyingCode.setText(msg.arg1 + "秒");
                    } else {
                        if (identifyingCodeTimer != null) {
                            identifyingCodeTimer.cancel();
                        }
                        getIdentifyingCode.setText(getIdentifyingCodeTempS);
                        getIdentifyingCode.setEnabled(true);
                    }
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        context = this;
        title = (TextView) findViewById(R.id.title);
        title.setText("注册");
        findViewById(R.id.fl_Left).setOnClickListener(this);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        inputPhone = (EditText) findViewById(R.id.inputPhone);
        getIdentifyingCode = (Button) findViewById(R.id.getIdentifyingCode);
        inputIdentifyingCode = (EditText) findViewById(R.id.inputIdentifyingCode);
        inputPassOne = (EditText) findViewById(R.id.inputPassOne);
        inputPassTwo = (EditText) findViewById(R.id.inputPassTwo);

        getIdentifyingCodeTempS = getIdentifyingCode.getText().toString();

        inputPhone.addTextChangedListener(this);
        inputIdentifyingCode.addTextChangedListener(this);
        inputPassOne.addTextChangedListener(this);
        inputPassTwo.addTextChangedListener(this);

        getIdentifyingCode.setOnClickListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * The click listener is attached on enable. Setting it again on later enables just replaces it
     * with the same object.
     */
    private void setCanRegister(boolean canRegister) {
        if (canRegister) {
            btnRegister.setEnabled(true);
            btnRegister.setOnClickListener(this);
        } else {
            btnRegister.setEnabled(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // All four values are recomputed whichever field changed, so the cached strings always
        // match the current inputs.
        inputPhoneS = inputPhone.getText().toString().trim();
        inputIdentifyingCodeS = inputIdentifyingCode.getText().toString().trim();
        inputPassOneS = inputPassOne.getText().toString().trim();
        inputPassTwoS = inputPassTwo.getText().toString().trim();
        if (inputPhoneS.equals("") || inputIdentifyingCodeS.equals("") || inputPassOneS.equals("") || inputPassTwoS.equals("")) {
            setCanRegister(false);
        } else {
            setCanRegister(true);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_Left:
                KeyBoardUtils.closeKeybord(this);
                finish();
                break;
            case R.id.btnRegister:
                // The button is enabled only after onTextChanged has filled all four strings with
                // non-empty text, so these are non-null here.
                if (!inputPassOneS.equals(inputPassTwoS)) {
                    Toast.makeText(this, "您两次输入的密码不一致！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length is counted after trimming only the ends, e.g. " 12345 " becomes "12345"
                // (5 characters) and is rejected.
                if (inputPassOneS.length() < 6) {
                    Toast.makeText(this, "为了确保您的安全，密码长度至少为6位！", Toast.LENGTH_SHORT).show();
                    return;
                }
                registerNew();
                break;
            case R.id.getIdentifyingCode:
                // Null only if no field was ever edited. An emptied field gives "" instead, which
                // goes on to RegexUtils.checkMobile.
                if (inputPhoneS == null) {
                    Toast.makeText(this, "请您输入手机号", Toast.LENGTH_SHORT).show();
                } else if (RegexUtils.checkMobile(inputPhoneS)) {
                    getIdentifyingCode.setEnabled(false);
                    // A cancelled java.util.Timer cannot take new tasks, so the old one is
                    // cancelled and a fresh Timer is built for each countdown. The first tick
                    // comes after 1000 ms.
                    if (identifyingCodeTimer != null) {
                        identifyingCodeTimer.cancel();
                    }
                    identifyingCodeTimer = new Timer();
                    identifyingCodeTimer.schedule(new IdentifyingCodeTimerTask(), 1000, 1000);
                    getIdentofyingCode(inputPhoneS);
                } else {
                    Toast.makeText(this, "您输入的手机号有误", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so no more countdown messages are posted once the screen is gone.
        if (identifyingCodeTimer != null) {
            identifyingCodeTimer.cancel();
        }
    }

    /**
     * Runs on the Timer's thread, where views can't be touched, so it only posts the remaining
     * seconds. Each new task starts again from the full countdown.
     */
    private class IdentifyingCodeTimerTask extends TimerTask {

        private int secondsLeft = GET_IDENTIFYING_CODE_MAX_TIME_OUT;

        @Override
        public void run() {
            secondsLeft--;
            Message msg = Message.obtain();
            msg.what = MSG_WHAT_GET_IDENTIFYING_CODE;
            msg.arg1 = secondsLeft;
            handler.sendMessage(msg);
        }
    }

    //获取验证码
    private void getIdentofyingCode(@NonNull String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        // The countdown starts before this request. On a network error or a code other than "1",
        // the timer is cancelled and the button restored so the user can retry at once.
        OkHttpClientManager.postAsyn(context, "https://www.shop-api.example/shopapi/index.php/user/getVerifyCode", map, new BaseDelegate.ResultCallback<IdentifyingCode>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                if (identifyingCodeTimer != null) {
                    identifyingCodeTimer.cancel();
                }
                getIdentifyingCode.setText(getIdentifyingCodeTempS);
                getIdentifyingCode.setEnabled(true);
            }

            @Override
            public void onResponse(IdentifyingCode identifyingCode, Object tag) {
                if (!identifyingCode.getCode().equals("1")) {
                    if (identifyingCodeTimer != null) {
                        identifyingCodeTimer.cancel();
                    }
                    getIdentifyingCode.setText(getIdentifyingCodeTempS);
                    getIdentifyingCode.setEnabled(true);
                }
                Utils.showToast(context, identifyingCode.getMsg());
            }
        }, true);
    }


    private void registerNew() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", inputPhoneS);
        map.put("passwd", inputPassOneS);
        map.put("verify_code", inputIdentifyingCodeS);
        // Disabled while the request is in flight so repeated taps can't submit twice. Both
        // callbacks enable it again.
        setCanRegister(false);
        OkHttpClientManager.postAsyn(context, "https://www.shop-api.example/shopapi/index.php/user/registerNew", map, new BaseDelegate.ResultCallback<Register>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                setCanRegister(true);
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(Register register, Object tag) {
                setCanRegister(true);
                // On success the returned data is stored as the session key in preferences and in
                // ConfigValue.DATA_KEY, and the screen closes.
                if (register.getCode().equals("1")) {
                    String key = register.getData();
                    SPUtils.put(context, SPConfig.KEY, key);
                    ConfigValue.DATA_KEY = key;
                    KeyBoardUtils.closeKeybord(RegisterActivity.this);
                    finish();
                }
                Utils.showToast(context, register.getMsg());
            }
        }, true);
    }
}
