/*
 * Shows fixed service-description text in a full-width popup with a cancel button. The Context
 * constructor inflates the layout and binds its child views in initViews. It then sets the popup's
 * size, focus, transparent background and animation style. Two actions close the popup: releasing
 * a touch above the content area, and tapping the cancel button.
 */
package com.mall.dpt.mallof315.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;

/**
 *   详情页显示服务说明文字的popupWindow
 */

public class GoodsDetailsPopupWindow  extends PopupWindow implements View.OnClickListener{

    /**popupWindow对应的View*/
    private View popView;
    /**popView对应的控件Id*/
    private LinearLayout contentLL;
    private TextView contentTv;
    private Button cancelBn;

    /**
     * initViews must run after the inflate, because it finds the child views inside popView.
     */
    public GoodsDetailsPopupWindow(Context context) {
        super(context);
        // With a null parent, the layout params on the root view are dropped, so the window size
        // comes only from setWidth and setHeight below.
        popView = LayoutInflater.from(context).inflate(R.layout.view_goods_details_popup_window,null);
        initViews();
        setContentView(popView);
        // MATCH_PARENT spans the full width, and WRAP_CONTENT makes the window only as tall as its
        // content.
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // 设置popupWindow的属性
        setFocusable(true);
        // A transparent drawable keeps the area around the content see-through while still giving
        // the PopupWindow a background.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(colorDrawable);

        setAnimationStyle(R.style.GoodsDetailsPopupWindow);
        popView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getTop is the content's top edge inside popView, and getY is also measured
                // inside popView. For example, if the content starts at 600 px, a release at y=250
                // dismisses the popup and a release at y=700 does not.
                int height = contentLL.getTop();
                int y = (int) event.getY();
                if (event.getAction()== MotionEvent.ACTION_UP){
                    if (y<height){
                        dismiss();
                    }
                }
                // Returning true for ACTION_DOWN is what makes the later ACTION_UP of the same
                // gesture reach this listener.
                return true;
            }
        });
    }





    /**
     * Only calls PopupWindow: nothing is inflated and no listeners are set, so the caller must
     * supply the content.
     */
    public GoodsDetailsPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailsPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GoodsDetailsPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The three ids must exist in the inflated layout, or findViewById returns null and the
     * setText and listener calls below fail.
     */
    private void initViews() {
        contentLL = (LinearLayout) popView.findViewById(R.id.contentLL);
        contentTv = (TextView) popView.findViewById(R.id.contentTv);
        cancelBn = (Button) popView.findViewById(R.id.cancelBn);

        // The text is written in code, so every instance shows the same content.
        String contents = "正品保证 \n" +
                "100%海外正品。货物全程接受海关监督，购买有保障，电子化智能清关，发货更及时，专业的客户服务团队，全程跟踪。\n" +
                "清关说明\n" +
                "跨境商品需要清关后入境。根据海关要求，请提交身份证号码或正反面照片进行入境申报，身份证信息将严格保管，绝不对外泄露。\n" +
                "配货原则\n" +
                "国行商品在下单后48小时内发货。跨境商品在您下单之后的48小时内，为您安排发货，包裹由相关保税仓库备货模式申报清关，通过国内快递配送时效2-5天，海外直邮集货模式申报通关国际物流发货时间略有延长。\n" +
                "退货说明\n" +
                "非产品质量问题：\n" +
                "国行产品：自顾客收到商品之日起48小时(含)内可退货（客户自己承担退回运费）\n" +
                "跨境产品：自顾客收到商品之日起48小时(含)内可退货 （扣除30-35元清关打包费用，客户自己承担退回运费）\n" +
                "产品质量问题：\n" +
                "客户在收到产品后，请第一时间检查产品是否完整\n" +
                "（1）、如检查后发现部分产品破损、爆罐，请客户收下完好的产品，破损的产品则联系客服申请退款/退货\n" +
                "退款需要哪些资料\n" +
                "对于破损的产品，请您第一时间拍摄如下图片：\n" +
                "1、照片需要清晰展示面单清晰，特别是快递单号。\n" +
                "2、照片需要清晰展示爆罐,破损情况。\n" +
                "3、照片上的爆罐，破损情况数量必须与系统上的售后申请的数量保持一致\n" +
                "4、破损产品/爆罐产品必须提供产品和快递面单在一起的照片(面单上的运单号需要清晰展示）\n" +
                "5、快递的外箱照片:如快递面箱破损，请展示快递面箱破损处照片,无破损展示外箱全照\n" +
                "6、液体产品，如漏液，请提供外包装明显污渍照片\n" +
                "7、如产品贴有防伪二维码的，必须显示二维码清晰照片\n";
        contentTv.setText(contents);
        // The popup itself handles the click, and onClick picks the action by view id.
        cancelBn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only cancelBn has this listener, so only its id is handled, and a tap on it dismisses
        // the popup.
        switch (view.getId()){
            case R.id.cancelBn:
                dismiss();
                break;
        }
    }
}
