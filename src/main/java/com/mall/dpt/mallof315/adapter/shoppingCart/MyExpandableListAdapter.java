/*
 * Drives a shopping cart shown as an expandable list of merchant groups holding goods, and keeps
 * selection, quantities and totals consistent. One shared click listener handles select-all,
 * settle, the group and item check boxes, and the plus and minus buttons. Row views store their
 * group index, or a {group, child} pair, in the view tag so the listener can find the bean. After
 * each change the listener refreshes the list and calls dataChange, which reports the selected
 * count, the money and the select-all state to the registered OnShoppingCartChangeListener.
 */
package com.mall.dpt.mallof315.adapter.shoppingCart;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.bean.shoppingCart.ShoppingCartBean;
import com.mall.dpt.mallof315.listenner.shoppingCart.OnShoppingCartChangeListener;
import com.mall.dpt.mallof315.listenner.shoppingCart.ShoppingCartBiz;
import com.mall.dpt.mallof315.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表: 分组是商家, 子项是商品. 全选/结算/勾选/加减数量共用一个点击监听
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = MyExpandableListAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private List<ShoppingCartBean> list = new ArrayList<>();
    private OnShoppingCartChangeListener onShoppingCartChangeListener;

    /**
     * One instance serves every row and, through getAdapterListener, the outer buttons; the switch
     * on the view id decides which action runs.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivSelectAll:
                    // Select-all toggles against the current state: if every item is already
                    // selected, everything is cleared; otherwise everything is selected. With an
                    // empty cart the loop does nothing.
                    boolean selectAll = !isAllSelected();
                    for (ShoppingCartBean bean : list) {
                        selectGroup(bean, selectAll);
                    }
                    break;
                case R.id.btnSettle:
                    // getSelectCount returns text, so the nothing-selected case is tested as the
                    // string "0".
                    if ("0".equals(getSelectCount())) {
                        Utils.showToast(context, "请选择要结算的商品");
                    } else {
                        Log.d(TAG, "结算 " + getSelectCount() + " " + getSelectMoney());
                    }
                    // Returns instead of breaking, because settling changes no data and needs no
                    // refresh.
                    return;
                case R.id.ivCheckGroup: {
                    // Group check boxes carry their group index as an Integer tag, set in
                    // getGroupView.
                    ShoppingCartBean bean = list.get((Integer) v.getTag());
                    selectGroup(bean, !bean.isGroupSelected());
                    break;
                }
                case R.id.ivCheckGood: {
                    // Child controls carry {groupPosition, childPosition}, set in getChildView.
                    int[] pos = (int[]) v.getTag();
                    ShoppingCartBean bean = list.get(pos[0]);
                    ShoppingCartBean.Goods goods = bean.getGoods().get(pos[1]);
                    goods.setChildSelected(!goods.isChildSelected());
                    // After one item is toggled, the group flag is recomputed; it is true only
                    // when every item in the group is selected.
                    bean.setGroupSelected(isGroupAllSelected(bean));
                    break;
                }
                case R.id.tvAdd:
                case R.id.tvReduce: {
                    int[] pos = (int[]) v.getTag();
                    ShoppingCartBean.Goods goods = list.get(pos[0]).getGoods().get(pos[1]);
                    // The quantity is kept as a string and parsed on each tap.
                    int num = Integer.parseInt(goods.getNumber());
                    // Minus stops at 1, so 3 becomes 2 and 1 stays 1; plus has no upper limit
                    // here.
                    num = v.getId() == R.id.tvAdd ? num + 1 : Math.max(1, num - 1);
                    goods.setNumber(String.valueOf(num));
                    // The new count is passed to ShoppingCartBiz.addGoodToCart with the product
                    // id, after the local value has been updated.
                    ShoppingCartBiz.addGoodToCart(goods.getProductID(), goods.getNumber());
                    break;
                }
                default:
                    // Views with any other id change nothing, so no refresh or report runs.
                    return;
            }
            // Refreshes before reporting, so the row check marks and the totals given to the
            // listener match.
            notifyDataSetChanged();
            dataChange();
        }
    };

    public MyExpandableListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<ShoppingCartBean> list) {
        this.list = list;
        // Totals are reported at once so the summary matches the new data; this method does not
        // refresh the list views itself.
        dataChange();
    }

    public void setOnShoppingCartChangeListener(OnShoppingCartChangeListener onShoppingCartChangeListener) {
        this.onShoppingCartChangeListener = onShoppingCartChangeListener;
    }

    public View.OnClickListener getAdapterListener() {
        return listener;
    }

    /**
     * Sets the group flag and every item in the group to the same value, so the group and child
     * states agree afterwards.
     */
    private void selectGroup(ShoppingCartBean bean, boolean selected) {
        bean.setGroupSelected(selected);
        for (ShoppingCartBean.Goods goods : bean.getGoods()) {
            goods.setChildSelected(selected);
        }
    }

    /**
     * True for a group with no goods, because the loop finds nothing unselected.
     */
    private boolean isGroupAllSelected(ShoppingCartBean bean) {
        for (ShoppingCartBean.Goods goods : bean.getGoods()) {
            if (!goods.isChildSelected()) {
                return false;
            }
        }
        return true;
    }

    private boolean isAllSelected() {
        for (ShoppingCartBean bean : list) {
            if (!isGroupAllSelected(bean)) {
                return false;
            }
        }
        // An empty cart counts as not all selected, even though the loop above passes without
        // finding anything.
        return !list.isEmpty();
    }

    /**
     * 选中商品的件数
     */
    private String getSelectCount() {
        // Sums quantities, not lines: two selected goods with numbers 2 and 3 give "5".
        int count = 0;
        for (ShoppingCartBean bean : list) {
            for (ShoppingCartBean.Goods goods : bean.getGoods()) {
                if (goods.isChildSelected()) {
                    count += Integer.parseInt(goods.getNumber());
                }
            }
        }
        return String.valueOf(count);
    }

    /**
     * 选中商品的金额, 两位小数
     */
    private String getSelectMoney() {
        BigDecimal money = BigDecimal.ZERO;
        for (ShoppingCartBean bean : list) {
            for (ShoppingCartBean.Goods goods : bean.getGoods()) {
                if (goods.isChildSelected()) {
                    // BigDecimal built from the price and number strings keeps decimal prices
                    // exact; for example, "19.90" × "3" plus "5.5" × "1" gives 65.20.
                    money = money.add(new BigDecimal(goods.getPrice()).multiply(new BigDecimal(goods.getNumber())));
                }
            }
        }
        // Rounds HALF_UP at two places, so 10.005 becomes 10.01; toPlainString avoids exponent
        // notation.
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private void dataChange() {
        // With no listener set nothing is computed, so a setList call made before registration
        // reports nothing.
        if (onShoppingCartChangeListener != null) {
            onShoppingCartChangeListener.onDataChange(getSelectCount(), getSelectMoney());
            onShoppingCartChangeListener.onSelectItem(isAllSelected());
        }
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getGoods().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getGoods().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and not tied to the beans, so they are not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shopping_cart_group, parent, false);
        }
        ShoppingCartBean bean = list.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tvMerchantName)).setText(bean.getMerchantName());
        ImageView ivCheckGroup = (ImageView) convertView.findViewById(R.id.ivCheckGroup);
        ShoppingCartBiz.checkItem(bean.isGroupSelected(), ivCheckGroup);
        // The tag is set on every bind, because a recycled row may previously have shown another
        // group.
        ivCheckGroup.setTag(groupPosition);
        ivCheckGroup.setOnClickListener(listener);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shopping_cart_child, parent, false);
        }
        ShoppingCartBean.Goods goods = list.get(groupPosition).getGoods().get(childPosition);
        // A new position array is made on each bind and shared by the three child controls tagged
        // below.
        int[] pos = {groupPosition, childPosition};
        ((TextView) convertView.findViewById(R.id.tvGoodsName)).setText(goods.getGoodsName());
        ((TextView) convertView.findViewById(R.id.tvPdtDesc)).setText(goods.getPdtDesc());
        ((TextView) convertView.findViewById(R.id.tvPrice)).setText("￥" + goods.getPrice());
        TextView tvMkPrice = (TextView) convertView.findViewById(R.id.tvMkPrice);
        tvMkPrice.setText("￥" + goods.getMkPrice());
        // setFlags replaces all of the paint's flags with the strike-through flag alone.
        tvMkPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) convertView.findViewById(R.id.tvNum)).setText(goods.getNumber());
        ImageView ivCheckGood = (ImageView) convertView.findViewById(R.id.ivCheckGood);
        ShoppingCartBiz.checkItem(goods.isChildSelected(), ivCheckGood);
        int[] ids = {R.id.ivCheckGood, R.id.tvAdd, R.id.tvReduce};
        for (int id : ids) {
            View view = convertView.findViewById(id);
            view.setTag(pos);
            view.setOnClickListener(listener);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so taps act only through the check box and the plus and
        // minus controls.
        return false;
    }
}
