/*
 * Lists Business entries, each row showing image, name, address, average spend and how many
 * coupons the business has, and opens that business's list when a row is tapped. Both constructors
 * use type_list_item and an init that removes dividers and registers the item-click listener.
 * procView asks the HttpSyncService for the coupon count each time a row is bound, and onItemClick
 * passes the business id and name to BusinessListActivity.
 */
package com.bradevo.android.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bradevo.android.R;
import com.bradevo.android.activity.BusinessListActivity;
import com.bradevo.android.bean.Business;
import com.bradevo.android.service.HttpSyncService;
import com.bradevo.android.service.impl.HttpSyncServiceImpl;

/**
 * 分类列表
 *
 */
public class TypeListView extends BaseListView<Business>  implements AdapterView.OnItemClickListener{

    public TypeListView(Context context, AttributeSet attrs){
        super(context,attrs,R.layout.type_list_item);
        init(context);
    }

    public TypeListView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,R.layout.type_list_item);
        init(context);
    }

    private void init(Context context){
        setDividerHeight(0);
        setCacheColorHint(0);
        setOnItemClickListener(this);
    }

    @Override
    public void procView(View view, Business business) {

        AsyncImageView businessImage = (AsyncImageView)view.findViewById(R.id.business_image);
        businessImage.loadFromNetAndCache(business.getImgPath());

        TextView name = (TextView)view.findViewById(R.id.business_name);
        name.setText(business.getName());

        TextView address = (TextView)view.findViewById(R.id.business_address);

        address.setText(business.getAddress());

        TextView averageConsume = (TextView)view.findViewById(R.id.average_consume);
        // Any average whose intValue() is 0 shows the text 无; otherwise the full value is shown
        // with 元, e.g. 35 shows 35元.
        averageConsume.setText(business.getAverageConsumption().intValue()==0?"无":business.getAverageConsumption()+"元");
        HttpSyncService httpSyncService = HttpSyncServiceImpl.getInstance(getContext());
        // The lookup runs inside procView on every bind, and its result is shown as is, e.g. 4
        // gives 共4张代金券.
        int couponCount = httpSyncService.getcashTicketCountByBusiness(business.getId());
        TextView couponCountView = (TextView) view.findViewById(R.id.coupon_count);
        couponCountView.setText("共"+couponCount+"张代金券");

    }

    /**
     * 处理item点击事件，转至BusinessListActivity
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position <  adapter.getCount()){
            Intent intent = new Intent(getContext(), BusinessListActivity.class);
            // The business id goes under "CID" and the name under "businessName"; both come from
            // the item at the same position.
            intent.putExtra("CID",adapter.getItem(position).getId());
            Business business = adapter.getItem(position);
            intent.putExtra("businessName",business.getName());
            getContext().startActivity(intent);
        }
    }
}
