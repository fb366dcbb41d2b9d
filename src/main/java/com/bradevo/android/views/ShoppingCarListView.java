/*
 * Shows the shopping cart as rows with a quantity field, favorite and delete actions and a check
 * box, and keeps the selected cart ids in selectedIds. procView fills a row, adds its cart id to
 * selectedIds and checks the box, so every bound row starts selected. onCheckedChanged adds or
 * removes the id and passes the list and the row view to the OnCheckChangeListener. clearIds
 * empties the list, and rows add their ids again when next bound. Row taps open the coupon's
 * detail screen, and the favorite and delete texts call the DataService through onClick.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.activity.CashTicketIntroduceActivity;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.bean.ShoppingCart;
import com.bradevo.android.service.DataService;
import com.bradevo.android.service.impl.DataServiceImpl;

import java.util.ArrayList;

/**
 * 购物车中代金卷列表
 */
public class ShoppingCarListView extends BaseListView<ShoppingCart> implements AdapterView.OnItemClickListener,
        View.OnClickListener,CompoundButton.OnCheckedChangeListener{

    private OnCheckChangeListener onCheckChangeListener;
    /**
     * Holds the cart of the most recently bound row; each procView call overwrites it.
     */
    public ShoppingCart shoppingCart;
    /**
     * Public, and handed by reference to the listener, so the receiver sees later changes; it
     * holds cart ids, not coupon ids, each at most once.
     */
    public ArrayList<Integer> selectedIds;

    public ShoppingCarListView(Context context, AttributeSet attrs) {
        super(context,attrs, R.layout.shopping_car_list_item);
        init(context);
    }

    public ShoppingCarListView(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,R.layout.shopping_car_list_item);
        init(context);
    }

    private void init(Context context){
        setDividerHeight(0);
        setCacheColorHint(0);
        setOnItemClickListener(this);
        selectedIds = new ArrayList<>();
    }


    @Override
    public void procView(View view, ShoppingCart cart) {
        shoppingCart = cart;
        // Binding a row counts as selecting it, matching the checked box set below; contains keeps
        // a row bound twice from being added twice.
        if(!selectedIds.contains(cart.getId()))
            selectedIds.add(cart.getId());
        CashTicket cashTicket = cart.getCashTicket();
        AsyncImageView couponImage = (AsyncImageView)view.findViewById(R.id.coupon_image);
        couponImage.loadCouponImage(cashTicket.getImgPath());
        TextView couponName = (TextView)view.findViewById(R.id.cash_ticket_title);
        // Only the integer part of each price is shown, e.g. 30.00 shows 30; the '.' appended to
        // the search makes a price without one (30) show whole.
        int oldPriceDot = (cashTicket.getOldPrice().toString() + ".").indexOf(".");
        int nowPriceDot = (cashTicket.getNowPrice().toString() + ".").indexOf(".");
        couponName.setText("【"+cashTicket.getBusiness().getName()+"】"+cashTicket.getOldPrice().toString().substring(0,oldPriceDot)+"元现金券");
        TextView couponPrice = (TextView)view.findViewById(R.id.coupon_price);
        couponPrice.setText(cashTicket.getOldPrice().toString().substring(0,oldPriceDot));
        TextView nowPriceView = (TextView)view.findViewById(R.id.now_price);
        nowPriceView.setText("￥" + cashTicket.getNowPrice().toString().substring(0, nowPriceDot));
        EditText couponCount = (EditText)view.findViewById(R.id.coupon_count);
        // The quantity is shown as plain text, e.g. 2 becomes "2"; this class does not read edits
        // back from the field.
        couponCount.setText(cart.getAmount()+"");
        TextView addFavorite = (TextView)view.findViewById(R.id.add_favorite);
        TextView delete = (TextView) view.findViewById(R.id.delete);
        addFavorite.setOnClickListener(this);
        // The favorite tag is the coupon id, while the delete tag is the cart entry id; onClick
        // passes each to the matching DataService call.
        addFavorite.setTag(cashTicket.getId());
        delete.setOnClickListener(this);
        delete.setTag(cart.getId());

        CheckBox checkBox = (CheckBox)view.findViewById(R.id.check);

        // The cart id and row view are kept on the check box so onCheckedChanged can find them.
        // They are set before the box is checked, so on a recycled row the listener gets this
        // row's cart id, not the previous row's.
        checkBox.setTag(R.id.check_id,cart.getId());
        checkBox.setTag(R.id.check_view,view);
        // On a row bound for the first time no listener is attached yet, so this setChecked fires
        // no callback.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(this);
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
        if(position <  adapter.getCount()){
            Intent intent = new Intent(getContext(), CashTicketIntroduceActivity.class);
            // The tapped cart entry is mapped to its coupon's id, which the detail screen receives
            // under "CID".
            intent.putExtra("CID",adapter.getItem(position).getCashTicket().getId());
            getContext().startActivity(intent);
        }

    }

    @Override
    public void onClick(View view) {
        DataService dataService = DataServiceImpl.getInstance(getContext());
        // Views with any other id fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.add_favorite:
                dataService.addFavorite((Integer) view.getTag());
                break;
            case R.id.delete:
                dataService.deleteShoppingCart((Integer) view.getTag());
                break;

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        ArrayList<Integer> selectedIds = this.selectedIds;
        Integer id = (Integer)compoundButton.getTag(R.id.check_id);
        View view = (View)compoundButton.getTag(R.id.check_view);
        if(isChecked){
            if(!selectedIds.contains(id)){
                selectedIds.add(id);
            }
        } else{
            // id is an Integer, so remove(Object) drops that value rather than the element at
            // index id; removing an id that is not in the list changes nothing.
            selectedIds.remove(id);
        }
        // The listener is told on both check and uncheck, with the shared list and the row view
        // taken from the box's tag.
        if(onCheckChangeListener != null){
            onCheckChangeListener.onCheckChange(selectedIds,view);
        }
    }


    public void setOnCheckChangeListener(OnCheckChangeListener checkChangeListener){
        onCheckChangeListener = checkChangeListener;
    }

    public interface  OnCheckChangeListener{
        public void onCheckChange(ArrayList<Integer> ids,View view);
    }

    /**
     * Empties the selection; ids come back as procView binds rows again.
     */
    public void clearIds(){
        selectedIds.clear();
    }
}
