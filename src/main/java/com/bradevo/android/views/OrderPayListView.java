/*
 * Shows each ShoppingCart entry of an order as a read-only row and opens the coupon's detail
 * screen when a row is tapped. Both constructors pass comfire_order_item to BaseListView as the
 * row layout and then run the same init. init removes dividers, zeroes the cache color hint and
 * registers the view as its own item-click listener. procView fills one row from a cart and its
 * CashTicket, and onItemClick reads the tapped cart back from the adapter to get the ticket id.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.activity.CashTicketIntroduceActivity;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.bean.ShoppingCart;

import java.math.BigDecimal;

/**
 * 购物车中商品列表
 */
public class OrderPayListView extends BaseListView<ShoppingCart> implements AdapterView.OnItemClickListener{

    public OrderPayListView(Context context, AttributeSet attrs){
        super(context,attrs, R.layout.comfire_order_item);
        init(context);
    }

    public OrderPayListView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,R.layout.comfire_order_item);
        init(context);
    }

    private void init(Context context){
        setDividerHeight(0);
        setCacheColorHint(0);
        setOnItemClickListener(this);
    }


    @Override
    public void procView(View view, ShoppingCart cart) {
        CashTicket cashTicket = cart.getCashTicket();
        TextView businessName = (TextView)view.findViewById(R.id.business_name);
        businessName.setText(cashTicket.getBusiness().getName());
        AsyncImageView couponImage = (AsyncImageView)view.findViewById(R.id.coupon_image);
        couponImage.loadCouponImage(cashTicket.getImgPath());
        TextView couponName = (TextView)view.findViewById(R.id.coupon_title);
        couponName.setText(cashTicket.getTitle());
        TextView couponType = (TextView) view.findViewById(R.id.coupon_type);
        couponType.setText("类型:"+cashTicket.getTicketType().getValue());
        TextView couponCountPrice= (TextView)view.findViewById(R.id.coupon_count_price);
        // The amount is boxed (intValue is called on it below), so unboxing it here needs it to be
        // non-null.
        int count = cart.getAmount();
        couponCountPrice.setText("￥"+cashTicket.getNowPrice()+" x "+count);
        TextView savePrice= (TextView)view.findViewById(R.id.save_money);
        // Savings are (old price minus now price) times amount, all in BigDecimal, e.g. old 50.00,
        // now 40.00 and amount 3 give 10.00 x 3 = 30.00.
        savePrice.setText("节省:"+cashTicket.getOldPrice().subtract(cashTicket.getNowPrice()).multiply(
                new BigDecimal((cart.getAmount().intValue())))+"元");
        TextView couponCount = (TextView)view.findViewById(R.id.coupon_count);
        couponCount.setText(cart.getAmount()+"张,");
        TextView price = (TextView)view.findViewById(R.id.order_price);
        // The line total is now price times amount, e.g. 40.00 x 3 shows ￥120.00; the price's two
        // decimals stay because the multiplier is a whole number.
        price.setText("￥"+cashTicket.getNowPrice().multiply(new BigDecimal(cart.getAmount().intValue())));
    }


    /**
     * 处理item点击事件，转至CashticketIntroduceActivity
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The check keeps getItem in range; positions at or past the adapter's count have no cart
        // behind them.
        if(position <  adapter.getCount()){
            Intent intent = new Intent(getContext(), CashTicketIntroduceActivity.class);
            // The detail screen gets the coupon's id under "CID", not the cart entry's id.
            intent.putExtra("CID",adapter.getItem(position).getCashTicket().getId());
            getContext().startActivity(intent);
        }
    }
}
