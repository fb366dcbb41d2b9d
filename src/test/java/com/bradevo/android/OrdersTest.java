/*
 * Checks the account screen, the order list, the order detail screen and order counting, using
 * orders created on the server before each screen opens. buy places an unpaid order and returns
 * its number, and pay completes it and idles. row and loadMore drive list adapters directly,
 * including the footer past the last row. click, text and toast come from AccountTest, and most
 * tests call login() before creating orders or favorites.
 */
package com.bradevo.android;

import static com.bradevo.android.AccountTest.click;
import static com.bradevo.android.AccountTest.text;
import static com.bradevo.android.AccountTest.toast;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevo.android.activity.ConsumeOrderIntroduceActivity;
import com.bradevo.android.activity.ConsumeOrderListActivity;
import com.bradevo.android.activity.MyBradevoActivity;
import com.bradevo.android.bean.ConsumeOrderCashTicket;
import com.bradevo.android.dto.Pager;
import com.bradevo.android.dto.PairMaker;
import com.bradevo.android.enums.RecordType;
import com.bradevo.android.service.DataService;
import com.bradevo.android.service.impl.DataServiceImpl;
import com.bradevo.android.service.impl.HttpSyncServiceImpl;
import com.bradevo.android.util.HttpField;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My account and the order screens; order counts by record type. */
public class OrdersTest extends AppTestCase {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static DataService ds() {
        return DataServiceImpl.getInstance(app());
    }

    /** A new unpaid order, asked for as the buy-now screen asks; gives its number. */
    static String buy(int cid, int count) {
        PairMaker p = PairMaker.emptyListInstance();
        p.cid(cid);
        p.addPair("count", count);
        p.field(HttpField.getCompleteConsumeOrderField());
        return HttpSyncServiceImpl.getInstance(app()).buyNowOrder(p).getOrderNumber();
    }

    /**
     * Payment goes through the data service, and idle lets any posted follow-up run before counts
     * or screens are read.
     */
    static void pay(String orderNumber) {
        ds().completePay(orderNumber);
        idle();
    }

    /** The view the list shows at a position (past the rows: its footer). */
    static View row(ListView list, int position) {
        // A fresh view is asked for with no convert view, so the result does not depend on which
        // rows the ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static String rowText(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void loadMore(ListView list) {
        // Position getCount() is one past the last row, which gives the view holding the load-more
        // button; idle lets the next page be appended.
        row(list, list.getCount()).findViewById(R.id.load_more).performClick();
        idle();
    }

    @Test
    public void myAccountShowsInfoOrderCountsCouponsByTypeAndFavorites() throws Exception {
        login();
        // One paid order of two tickets for cid 101, plus unpaid orders of three and one tickets,
        // give 1 paid order and 2 unpaid ones below.
        pay(buy(101, 2));
        buy(102, 3);
        buy(103, 1);
        // Eleven favorites, cid 101 to 111, are one more than the ten the list shows at first.
        for (int cid = 101; cid <= 111; cid++) {
            ds().addFavorite(cid);
        }
        idle();
        ActivityController<MyBradevoActivity> c = Robolectric.buildActivity(MyBradevoActivity.class).setup();
        idle();
        MyBradevoActivity a = c.get();
        assertEquals("小明", text(a, R.id.user_name));
        assertEquals("200.00元", text(a, R.id.balance));
        assertEquals("张小明", text(a, R.id.user_real_name));
        assertEquals("2张", text(a, R.id.cash_ticket_count));

        click(a, R.id.order_manager);
        assertEquals("1", text(a, R.id.done_pay_count));
        assertEquals("2", text(a, R.id.ready_pay_count));
        // Each order row must start the list screen with its record type as an extra. The
        // controller is paused before that screen starts and resumed after, like a screen going to
        // the background and coming back.
        for (int id : new int[] {R.id.buy_order, R.id.unpay_order}) {
            click(a, id);
            Intent list = nextStarted();
            assertEquals(ConsumeOrderListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(id == R.id.buy_order ? RecordType.BUY : RecordType.UNPAY, list.getSerializableExtra("order_type"));
            c.pause();
            start(ConsumeOrderListActivity.class, list);
            c.resume();
        }

        click(a, R.id.my_cash_ticket);
        ListView coupons = a.findViewById(R.id.my_cash_ticket_list);
        // Six coupons is 2 + 3 + 1 across all orders; the unpaid filter leaves 3 + 1 = 4, and the
        // bought filter leaves the 2 from the paid order.
        assertEquals(6, coupons.getCount());
        click(a, R.id.unpay);
        assertEquals(4, coupons.getCount());
        assertEquals("未付款", rowText(row(coupons, 0), R.id.repeat_send_sms));
        click(a, R.id.buy);
        assertEquals(2, coupons.getCount());
        TextView resend = row(coupons, 1).findViewById(R.id.repeat_send_sms);
        assertEquals("重新发送短信", resend.getText().toString());
        String seq = ((ConsumeOrderCashTicket) coupons.getItemAtPosition(1)).getSequenceNumber();
        // Resending prints a line holding the coupon's sequence number, so System.out is swapped
        // for a UTF-8 buffer during the click and restored in finally even if the click throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            resend.performClick();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("重发券号短信 " + seq));
        assertEquals("短信已发送，请注意查收", toast());

        click(a, R.id.my_favorite);
        ListView favorites = a.findViewById(R.id.coupon_favorite_list);
        // The list shows 10 of 11 favorites, and load more brings it to 11. Deleting row 0 leaves
        // 10 in the list and on the server, which is read with a page of 20 so that all of them
        // fit.
        assertEquals(10, favorites.getCount());
        loadMore(favorites);
        assertEquals(11, favorites.getCount());
        row(favorites, 0).findViewById(R.id.cancel_favorite).performClick();
        idle();
        assertEquals("删除成功", toast());
        assertEquals(10, favorites.getCount());
        PairMaker p = PairMaker.emptyListInstance();
        p.pager(new Pager(0, 20));
        p.field(HttpField.getCompleteCashTicketFavoriteField());
        assertEquals(10, HttpSyncServiceImpl.getInstance(app()).getCashTicketFavoriteList(p).size());
    }

    @Test
    public void orderListShowsOneTypeWithMoreAndAnOrderShowsItsCoupons() {
        login();
        pay(buy(104, 1));
        // Twenty unpaid orders of cid 102 come before the final cid 101 order, yet that final one
        // is row 0. Twenty-one unpaid orders show as 20 on the first page and 21 after load more,
        // and the paid order is never counted.
        for (int i = 0; i < 20; i++) {
            buy(102, 1);
        }
        String number = buy(101, 2);
        ConsumeOrderListActivity a = start(ConsumeOrderListActivity.class,
                new Intent(app(), ConsumeOrderListActivity.class).putExtra("order_type", RecordType.UNPAY));
        assertEquals("未付款订单", text(a, R.id.order_list_title));
        ListView orders = a.findViewById(R.id.consume_order_list);
        assertEquals(20, orders.getCount());
        View first = row(orders, 0);
        assertEquals("订单号:" + number, rowText(first, R.id.order_number));
        assertEquals("共2张代金券", rowText(first, R.id.order_cashticket_count));
        loadMore(orders);
        assertEquals(21, orders.getCount());

        // Clicking the first row starts the detail screen, and the started intent is then used to
        // launch it.
        orders.performItemClick(first, 0, 0);
        ConsumeOrderIntroduceActivity o = start(ConsumeOrderIntroduceActivity.class, nextStarted());
        assertEquals("订单号:" + number, text(o, R.id.order_number));
        // The deal time must follow the label in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(text(o, R.id.deal_time).matches("成交时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("总价:￥76.00", text(o, R.id.order_total_price));
        assertEquals(2, ((ListView) o.findViewById(R.id.consume_order_cashticket_list)).getCount());
    }

    /** Rule: order counts go by record type; a type with no order leaves its row unclickable. */
    @Test
    public void orderCountsGoByRecordType() {
        // With no orders, both counts read 0 and both order rows are disabled.
        login();
        MyBradevoActivity a = start(MyBradevoActivity.class);
        click(a, R.id.order_manager);
        assertEquals("0", text(a, R.id.done_pay_count));
        assertEquals("0", text(a, R.id.ready_pay_count));
        assertFalse(a.findViewById(R.id.buy_order).isEnabled());
        assertFalse(a.findViewById(R.id.unpay_order).isEnabled());

        String number = buy(101, 1);
        buy(102, 1);
        // Counts are asked for by the enum's ordinal. Two new orders both count as UNPAY, and
        // paying one leaves 1 BUY and 1 UNPAY.
        assertEquals(0, ds().getConsumeOrderCountByType(RecordType.BUY.ordinal()));
        assertEquals(2, ds().getConsumeOrderCountByType(RecordType.UNPAY.ordinal()));
        pay(number);
        assertEquals(1, ds().getConsumeOrderCountByType(RecordType.BUY.ordinal()));
        assertEquals(1, ds().getConsumeOrderCountByType(RecordType.UNPAY.ordinal()));
        // The rows are checked after switching to base info and back to order manager, and both
        // are then enabled.
        click(a, R.id.base_info);
        click(a, R.id.order_manager);
        assertTrue(a.findViewById(R.id.buy_order).isEnabled());
        assertTrue(a.findViewById(R.id.unpay_order).isEnabled());
    }
}
