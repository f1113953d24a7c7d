/*
 * Cashier screen that pays for one of three kinds of purchase, chosen by intent extras: a regular
 * order, a donation, or a juvenile enrollment. The donation flag wins if both flags are set.
 * Regular and enrollment payments go through PayPresenter.setPay with a type code that is first
 * stored in the type field. result() then reads that field to hand the returned data to Alipay
 * (pay) or WeChat (payMM), or simply closes. Donations skip the presenter and fetch their payment
 * data with HttpUtil in payV2 and payMMV2. Alipay outcomes come back through mHandler, and WeChat
 * outcomes come through the static OnMMPayStateChangeListenner.
 */
package com.mall.dpt.mallof315.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.ShopApplication;
import com.mall.dpt.mallof315.activity.BaseActivity;
import com.mall.dpt.mallof315.activity.MainActivity;
import com.mall.dpt.mallof315.alipay.PayResult;
import com.mall.dpt.mallof315.model.PayModel;
import com.mall.dpt.mallof315.presenter.PayPresenter;
import com.mall.dpt.mallof315.utils.HttpUtil;
import com.mall.dpt.mallof315.utils.Utils;
import com.mall.dpt.mallof315.views.PayView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener, PayView {
    private static final String TAG = PayActivity.class.getSimpleName();
    TextView title;
    ImageView back;
    TextView right;
    private Context context;
    private RelativeLayout rlBalance, rlAlipay, rlMM;
    private TextView txtMoney;
    /**
     * Read from the "class" extra in initView. Any nonzero value hides the top-right "order
     * center" button.
     */
    private int flag = 0;
    /**
     * Holds the type code of the last setPay call ("1" balance, "4" Alipay, "5" WeChat, as set by
     * the click handlers). result() branches on it, so it must be assigned before each setPay.
     */
    private String type, orderNumber, orderMoney;
    /**
     * Message codes that mHandler receives: SDK_PAY_FLAG from the Alipay pay threads,
     * SDK_CHECK_FLAG from check().
     */
    private final static int SDK_PAY_FLAG = 1;
    private final static int SDK_CHECK_FLAG = 2;
    private PayPresenter presenter;

    private HttpUtil httpUtil = new HttpUtil();

    /**
     * Static so that a WeChat payment result can reach the current screen without an instance
     * reference. It is assigned in payMM/payMMV2 and nulled in onDestroy.
     */
    public static OnMMPayStateChangeListenner onMMPayStateChangeListenner;

    //扶贫
    private boolean donate;//是否扶贫
    private String donatePaysn;//扶贫的订单号
    private String donateMoney;

    //少儿活动报名
    private boolean isJuvenileEnrollPay;
    private String juvenileEnrollPaysn;
    private String juvenileEnrollNeedPay;

    /**
     * The no-argument Handler binds to the Looper of the thread creating the activity. Results
     * posted by the worker threads therefore run here on the UI thread, where toasts, finish and
     * startActivity are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Utils.showToast(context, "支付成功");
                        // An enrollment payment opens MainActivity with a flag, which then
                        // closes this screen.
                        if(!isJuvenileEnrollPay) {
                            finish();
                        }else{
                            openMainActivityAndMyEnrollActivity();
                        }
                    } else {
                        // "8000"代表还在等待支付结果确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Utils.showToast(context, "支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败
                            Utils.showToast(context, "支付失败");
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // Set by check() from PayTask.checkAccountIfExist. When the account exists,
                    // the handler starts an Alipay payment (type "4") for the enrollment or order
                    // number, just as the Alipay button does.
                    boolean isExist = (boolean) msg.obj;
                    if (!isExist) {
                        Utils.showToast(context, "检查结果为：" + msg.obj);
                    } else {
                        type = "4";
                        presenter.setPay(context, type, isJuvenileEnrollPay? juvenileEnrollPaysn : orderNumber, isJuvenileEnrollPay);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    private IWXAPI iwxapi; //微信支付api


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //扶贫
        Intent intent = getIntent();
        // initView reads donate and isJuvenileEnrollPay to choose visibility and amount, so these
        // extras must be read before it runs. Because of the else-if, a donation never loads the
        // enrollment paysn or amount.
        donate = intent.getBooleanExtra("donate", false);
        isJuvenileEnrollPay = intent.getBooleanExtra("isJuvenileEnrollPay", false);
        if (donate) {
            donatePaysn = intent.getStringExtra("donatePaysn");
            donateMoney = intent.getStringExtra("donateMoney");
        } else if (isJuvenileEnrollPay) {
            juvenileEnrollPaysn = intent.getStringExtra("paysn");
            juvenileEnrollNeedPay = intent.getStringExtra("needPay");
        }


        super.onCreate(savedInstanceState);

        iwxapi = WXAPIFactory.createWXAPI(context, null); //初始化微信api
        iwxapi.registerApp("YOUR_WECHAT_APP_ID"); //注册appid



    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_pay);

        context = this;
        // The order number and amount are read in every mode. They are used only when neither
        // donation nor enrollment applies.
        flag = getIntent().getIntExtra("class", 0);
        orderNumber = getIntent().getStringExtra("ordernumber");
        orderMoney = getIntent().getStringExtra("ordermoney");
        presenter = new PayPresenter(this);
        title = (TextView) findViewById(R.id.title);
        back = (ImageView) findViewById(R.id.back);

        right = (TextView) findViewById(R.id.ensure);
        // The order-center button appears only for a regular order whose "class" extra is 0 or
        // absent.
        if (flag == 0) {
            if (donate) {
                right.setVisibility(View.GONE);
            } else if (isJuvenileEnrollPay) {
                right.setVisibility(View.GONE);
            } else {
                right.setText("订单中心");
                right.setOnClickListener(this);
            }
        } else {
            right.setVisibility(View.GONE);
        }
        findViewById(R.id.fl_Left).setOnClickListener(this);
        back.setBackgroundResource(R.mipmap.ic_back);
        title.setText("收银台");
        txtMoney = (TextView) findViewById(R.id.txtMoney);
        // Shows the amount for the active mode followed by the yuan sign, e.g. donateMoney "10"
        // shows "10元".
        if (donate) {
            txtMoney.setText(donateMoney + "元");
        } else if (isJuvenileEnrollPay) {
            txtMoney.setText(juvenileEnrollNeedPay + "元");
        } else {
            txtMoney.setText(orderMoney + "元");
        }
        rlBalance = (RelativeLayout) findViewById(R.id.rlBalance);
        // Balance payment is offered only for regular orders. For donation and enrollment the row
        // is hidden and gets no click listener.
        if (donate) {
            rlBalance.setVisibility(View.GONE);
        } else if (isJuvenileEnrollPay) {
            rlBalance.setVisibility(View.GONE);
        } else {
            rlBalance.setOnClickListener(this);
        }
        rlAlipay = (RelativeLayout) findViewById(R.id.rlAlipay);
        rlAlipay.setOnClickListener(this);
        rlMM = (RelativeLayout) findViewById(R.id.rlMM);
        rlMM.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_Left:
                finish();
                break;
            // Opens the order list and closes the cashier, so Back does not return to it.
            case R.id.ensure:
                Intent intent = new Intent(context, MyOrderActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rlBalance:
                // The balance payment starts only when the dialog's confirm view is tapped. Cancel
                // just dismisses the dialog.
                Utils.showDialog(this, "提示", "确定使用您的账户余额支付吗？", "", "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.txtDialogCancel:
                                Utils.dismissDialog();
                                break;
                            case R.id.txtDialogSure:
                                type = "1";
                                PayActivity.this.presenter.setPay(context, type, isJuvenileEnrollPay ? juvenileEnrollPaysn : orderNumber, isJuvenileEnrollPay);
                                Utils.dismissDialog();
                        }
                    }
                });
                break;
            case R.id.rlAlipay:
                // A donation has its own endpoint and bypasses the presenter. The early return
                // leaves type unchanged.
                if (donate) {
                    payV2();
                    return;
                }
                type = "4";
                // Enrollment payments send their own paysn and flag; every other case sends the
                // order number.
                presenter.setPay(context, type, isJuvenileEnrollPay ? juvenileEnrollPaysn : orderNumber, isJuvenileEnrollPay);
                break;
            case R.id.rlMM:
                if (donate) {
                    payMMV2();
                    return;
                }
                type = "5";
                presenter.setPay(context, type, isJuvenileEnrollPay ? juvenileEnrollPaysn : orderNumber, isJuvenileEnrollPay);
                break;
        }
    }

    @Override
    public void result(PayModel payModel) {
        // Only code "1" triggers any action. Example: type "4" with non-empty data starts Alipay
        // with that string. Type "1" (balance), or an empty data string, counts as already settled
        // and closes the screen. The server message is toasted in every case, failures included.
        if (payModel.getCode().equals("1")) {
            if (type.equals("4") && !payModel.getData().equals("")) {
                pay(payModel.getData());
            } else if (type.equals("5") && !payModel.getData().equals("")) {
                try {
                    // A JSONException from malformed WeChat data is only printed, so the user sees
                    // just the server message toast.
                    payMM(payModel.getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        }

        Utils.showToast(context, payModel.getMsg());
    }

    /**
     * PayTask.pay blocks while the Alipay flow runs, so it is called on a new thread. The raw
     * result string is posted to mHandler as SDK_PAY_FLAG.
     */
    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Log.d(TAG, "---->");
                String result = alipay.pay(payInfo);
                Log.d(TAG, "---->2");
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
                Log.d(TAG, "---->3");
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void payMM(String payInfo) throws JSONException {

        Log.d(TAG, "" + ShopApplication.getCurProcessName(this));

        // getString throws JSONException if any of these keys is missing. sendReq is then skipped
        // and no listener is installed.
        JSONObject jsonObject = new JSONObject(payInfo);

        PayReq request = new PayReq();

        request.appId = jsonObject.getString("appid");

        request.partnerId = jsonObject.getString("partnerid");

        request.prepayId = jsonObject.getString("prepayid");

        request.packageValue = jsonObject.getString("package");

        request.nonceStr = jsonObject.getString("noncestr");

        request.timeStamp = jsonObject.getString("timestamp");

        request.sign = jsonObject.getString("sign");

        request.extData = "app data"; // optional

        iwxapi.sendReq(request);

        // The static listener is assigned after sendReq and replaced on every call, so only the
        // latest screen is notified. It keeps a reference to this activity until it is
        // overwritten or the screen is destroyed.
        onMMPayStateChangeListenner = new OnMMPayStateChangeListenner() {
            @Override
            public void change(PayState payState) {

                // Only SUCCESS acts: a plain order closes, and an enrollment moves on to
                // MainActivity. ERROE and CANCEL leave the cashier open so another method can be
                // chosen.
                if (payState == PayState.SUCCESS) {
                    if(!isJuvenileEnrollPay) {
                        finish();
                    }else{
                        openMainActivityAndMyEnrollActivity();
                    }
                }
            }
        };
    }

    /**
     * Queries on a background thread whether an Alipay account exists, because the PayTask call
     * blocks. The boolean reaches mHandler as SDK_CHECK_FLAG.
     */
    public void check() {
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(PayActivity.this);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }


    /**
     * WeChat payment outcomes passed to OnMMPayStateChangeListenner.change. This screen reacts
     * only to SUCCESS.
     */
    public enum PayState {
        SUCCESS, ERROE, CANCEL
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases pending requests from the donation endpoints, and the WeChat listener that holds
        // this screen.
        httpUtil.clear();
        onMMPayStateChangeListenner = null;
    }

    /**
     * Fetches the Alipay order string for the donation by GET with paymode=alipay. The whole
     * response body is passed unchanged to PayTask.pay on its own thread, and the result goes
     * through the same SDK_PAY_FLAG handling as order payments.
     */
    public void payV2() {
        String url = "https://www.shop-api.example/shopapi/index.php/poverty/DonatePay?paysn=" + donatePaysn + "&paymode=alipay";
        httpUtil.doGet(url, new HttpUtil.OnDataChangeListenner() {
            @Override
            public void success(final StringBuilder sb) {
                Log.d(TAG, sb.toString() + "<--");
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(PayActivity.this);
                        String result = alipay.pay(sb.toString());
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void error(String description) {
                // The empty-string prefix keeps a null description from reaching makeText as a
                // null CharSequence.
                Toast.makeText(PayActivity.this, "" + description, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void payMMV2() {
        // Same donation endpoint with paymode=wechat. The response is parsed as the same JSON
        // fields payMM expects.
        String url = "https://www.shop-api.example/shopapi/index.php/poverty/DonatePay?paysn=" + donatePaysn + "&paymode=wechat";
        httpUtil.doGet(url, new HttpUtil.OnDataChangeListenner() {
            @Override
            public void success(StringBuilder sb) {
                try {
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    PayReq request = new PayReq();
                    request.appId = jsonObject.getString("appid");
                    request.partnerId = jsonObject.getString("partnerid");
                    request.prepayId = jsonObject.getString("prepayid");
                    request.packageValue = jsonObject.getString("package");
                    request.nonceStr = jsonObject.getString("noncestr");
                    request.timeStamp = jsonObject.getString("timestamp");
                    request.sign = jsonObject.getString("sign");
                    request.extData = "app data"; // optional
                    iwxapi.sendReq(request);
                    onMMPayStateChangeListenner = new OnMMPayStateChangeListenner() {
                        @Override
                        public void change(PayState payState) {

                            // A successful donation only closes the screen. Unlike payMM, there is
                            // no enrollment branch.
                            if (payState == PayState.SUCCESS) {
                                finish();
                            }
                        }
                    };
                } catch (JSONException e) {
                    // Any missing or malformed field ends here with a failure toast, before a
                    // request is sent to WeChat.
                    e.printStackTrace();
                    Utils.showToast(context, "支付失败");
                }
            }

            @Override
            public void error(String description) {
                Toast.makeText(PayActivity.this, "" + description, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * MainActivity is expected to read this extra and open the enrollment list. The paid cashier
     * closes.
     */
    private void openMainActivityAndMyEnrollActivity(){
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("isOpenMainActivityAndMyEnrollActivity", true);
        startActivity(i);
        finish();
    }

    /**
     * Callback the static onMMPayStateChangeListenner field holds while a WeChat payment is in
     * progress.
     */
    public interface OnMMPayStateChangeListenner {
        void change(PayState payState);
    }
}
