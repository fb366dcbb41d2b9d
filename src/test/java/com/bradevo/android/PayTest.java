/*
 * Drives the app's three payment paths end to end under Robolectric: buy now from a coupon,
 * settling checked cart rows, and paying an order that already exists unpaid, plus the local cache
 * that buy now writes. Each test logs in and moves through the screens by clicking views and
 * calling idle(). It follows each screen to the next through the intent that screen started, then
 * checks toasts, dialogs and order counts read back from the server. The payer's answer is set
 * with MobileSecurePayer.answerPaid just before a pay button is pressed.
 */
package com.bradevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevo.android.activity.BuyNowOrderActivity;
import com.bradevo.android.activity.CashTicketIntroduceActivity;
import com.bradevo.android.activity.ComfireBuyNowInfoActivity;
import com.bradevo.android.activity.ConsumeOrderIntroduceActivity;
import com.bradevo.android.activity.MainActivity;
import com.bradevo.android.activity.OrderPayActivity;
import com.bradevo.android.activity.ShoppingCarActivity;
import com.bradevo.android.alipay.MobileSecurePayer;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.bean.ConsumeOrder;
import com.bradevo.android.bean.ShoppingCart;
import com.bradevo.android.dto.PairMaker;
import com.bradevo.android.enums.RecordType;
import com.bradevo.android.enums.TicketType;
import com.bradevo.android.listener.ListenerManager;
import com.bradevo.android.listener.OnCashTicketChangeListener;
import com.bradevo.android.service.impl.DatabaseServiceImpl;
import com.bradevo.android.service.impl.HttpSyncServiceImpl;
import com.bradevo.android.util.HttpField;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buy now, the cart, an unpaid order, each paid through the Alipay stand-in. */
public class PayTest extends AppTestCase {

    /**
     * Talks to the server directly, outside any screen, to read back the orders, coupons and cart
     * rows that the screens produced.
     */
    private final HttpSyncServiceImpl http = new HttpSyncServiceImpl();

    /**
     * Runs both before and after every test, so each test starts with a payer that answers unpaid;
     * a test that expects a payment sets answerPaid(true, ...) itself right before pressing pay.
     */
    @Before
    @After
    public void unpaidAnswer() {
        MobileSecurePayer.answerPaid(false, null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Orders of the type on the server, as the app counts them. */
    private int orders(RecordType type) {
        // The enum's ordinal is sent as the record type, so the ordinals of RecordType.BUY and
        // RecordType.UNPAY must match the numbers the server keeps on orders.
        return http.getConsumeOrderCountByType(type.ordinal());
    }

    /**
     * Each click is followed by idle(), so the caller's next assertion sees what the click set
     * off: requests, toasts and started activities.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** The coupon's screen. */
    private static CashTicketIntroduceActivity coupon(int cid) {
        return start(CashTicketIntroduceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CashTicketIntroduceActivity.class).putExtra("CID", cid));
    }

    /**
     * Checks that the intent started by the previous step names cls before starting it, so a flow
     * that reaches the wrong screen fails at that step and not later on a cast or a missing view.
     */
    private static <T extends Activity> T startNext(Class<T> cls) {
        Intent next = nextStarted();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /** The row the list shows at the position. */
    private static View row(ListView list, int position) {
        // getChildAt indexes only the child views on screen, so the adapter position is shifted by
        // the first visible position; at the top of the list the two are equal.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * A completed payment shows the SMS toast, starts MainActivity and finishes the paying screen;
     * all three are checked, so a payment that only half completes still fails the test.
     */
    private void assertPaid(Activity screen) {
        assertEquals("购买成功，注意查收短信", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(true, screen.isFinishing());
    }

    // 13: coupon -> buy now -> count 2 -> order -> unpaid answer, then a paid answer
    @Test
    public void buyNowPaysAfterAnUnpaidAnswer() {
        login();
        // Coupon 999 does not exist, so the info screen has nothing loaded and pressing next
        // starts no activity.
        click(start(ComfireBuyNowInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ComfireBuyNowInfoActivity.class).putExtra("CID", 999)), R.id.next); // 券不存在，未取到
        assertNull(nextStarted());
        click(coupon(101), R.id.buy_now);
        ComfireBuyNowInfoActivity info = startNext(ComfireBuyNowInfoActivity.class);
        assertEquals("38.00元", text(info, R.id.now_price));
        ((EditText) info.findViewById(R.id.buy_count)).setText("");
        click(info, R.id.next);
        assertNull(nextStarted());
        ((EditText) info.findViewById(R.id.buy_count)).setText("2");
        click(info, R.id.next);

        // Two coupons at 38.00 each give the 76.00 total shown.
        BuyNowOrderActivity order = startNext(BuyNowOrderActivity.class);
        assertEquals("张数：2，", text(order, R.id.all_count));
        assertEquals("总价：￥76.00", text(order, R.id.total_price));
        // The order is placed even though the payer answers unpaid, so one unpaid order exists and
        // nothing is bought.
        click(order, R.id.pay);
        assertEquals("支付失败", dialogMessage());
        assertEquals(1, orders(RecordType.UNPAY));
        assertEquals(0, orders(RecordType.BUY));

        MobileSecurePayer.answerPaid(true, null);
        // The counts after this press show that it places a new order instead of reusing the first
        // one: one order is bought and the earlier one is still unpaid.
        click(order, R.id.pay);
        assertPaid(order);
        assertEquals(1, orders(RecordType.BUY));
        assertEquals(1, orders(RecordType.UNPAY));

        // a coupon priced without decimals ("50"), as the coupon and buy-now screens take it, is shown whole
        PairMaker one = PairMaker.emptyListInstance();
        one.cid(101);
        one.field(HttpField.getCompleteCashTicketField());
        CashTicket whole = http.getCashTicketById(one);
        whole.setOldPrice(new BigDecimal("50"));
        // Each registered coupon listener is called with the edited coupon, as a successful fetch
        // would do; the buy-now info screen opened above is one of them, since its old price is
        // redrawn.
        for (OnCashTicketChangeListener screen : ListenerManager.onCashTicketChangeListener.getListeners()) {
            screen.onGetCashTicketByIdSuccess(whole);
        }
        assertEquals("50元", text(info, R.id.old_price));
    }

    // 14: four coupons into the cart (one twice), one row unchecked and deleted, one unchecked, the checked rows settled and paid
    @Test
    public void checkedCartRowsSettleIntoOnePaidOrder() {
        login();
        CashTicketIntroduceActivity c101 = coupon(101);
        // Adding the same coupon twice raises that row's count to 2 instead of adding a second
        // row, which is why the four coupons make four rows.
        click(c101, R.id.add_to_shoppingcar);
        click(c101, R.id.add_to_shoppingcar);
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        for (int cid : new int[] {106, 111, 113}) {
            click(coupon(cid), R.id.add_to_shoppingcar);
        }

        ShoppingCarActivity cart = start(ShoppingCarActivity.class);
        ListView list = (ListView) cart.findViewById(R.id.shopping_car_list);
        assertEquals(4, list.getCount());
        View third = row(list, 2);
        assertEquals(true, ((CheckBox) third.findViewById(R.id.check)).isChecked());
        assertEquals("【星光KTV】168元现金券", ((TextView) third.findViewById(R.id.cash_ticket_title)).getText().toString());
        ((CheckBox) third.findViewById(R.id.check)).setChecked(false);
        third.findViewById(R.id.delete).performClick();
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getCount());
        assertEquals(3, cartOnServer().size());
        ((CheckBox) row(list, 2).findViewById(R.id.check)).setChecked(false);

        click(cart, R.id.settle_accounts);
        OrderPayActivity pay = startNext(OrderPayActivity.class);
        // CIDS carries one id per settled row, not per coupon, so it holds 2 ids while the count
        // is 3.
        assertEquals(2, pay.getIntent().getIntArrayExtra("CIDS").length);
        assertEquals(2, ((ListView) pay.findViewById(R.id.listView)).getCount());
        assertEquals("张数：3，", text(pay, R.id.all_count));
        // Coupon 101 twice at 38.00 plus one coupon 106 at 40.00 (half of the 80.00 for two in the
        // unpaid-order test) gives 116.00.
        assertEquals("总价：￥116.00", text(pay, R.id.total_price));
        MobileSecurePayer.answerPaid(true, null);
        click(pay, R.id.pay);
        assertPaid(pay);
        assertEquals(1, orders(RecordType.BUY));
        assertEquals(0, orders(RecordType.UNPAY));
        // The settled rows leave the server cart, so only the unchecked row remains, and the paid
        // order is the user's only order.
        assertEquals(1, cartOnServer().size());
    }

    private List<ShoppingCart> cartOnServer() {
        PairMaker pair = PairMaker.emptyListInstance();
        pair.field(HttpField.getCompleteShoppingCartField());
        return http.getShoppingCartList(pair);
    }

    // 16: an unpaid order of two coupons opened and paid
    @Test
    public void unpaidOrderIsPaidFromItsScreen() {
        login();
        // The order is made through the service without any screen; a count of 2 gives an order
        // holding two coupons at 40.00 each.
        PairMaker pair = PairMaker.emptyListInstance();
        pair.cid(106);
        pair.addPair("count", 2);
        pair.field(HttpField.getCompleteConsumeOrderField());
        ConsumeOrder made = http.buyNowOrder(pair);

        // The order's id travels under the extra named CID.
        ConsumeOrderIntroduceActivity screen = start(ConsumeOrderIntroduceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConsumeOrderIntroduceActivity.class)
                        .putExtra("CID", made.getId().intValue()));
        assertEquals("订单号:" + made.getOrderNumber(), text(screen, R.id.order_number));
        assertEquals("总价:￥80.00", text(screen, R.id.order_total_price));
        assertEquals(2, ((ListView) screen.findViewById(R.id.consume_order_cashticket_list)).getCount());
        // The pay button shows because the order is still unpaid.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pay).getVisibility());

        MobileSecurePayer.answerPaid(true, null);
        click(screen, R.id.pay);
        assertPaid(screen);
        // Paying an existing order moves it from unpaid to bought; it does not create a second
        // order.
        assertEquals(0, orders(RecordType.UNPAY));
        assertEquals(1, orders(RecordType.BUY));
    }

    // Rules: with no check touched every row is settled (once, after a row is deleted); a paid
    // answer whose total differs from the order's is refused and the order stays unpaid
    @Test
    public void allRowsSettledAndAWrongPaidTotalRefused() {
        login();
        click(coupon(101), R.id.add_to_shoppingcar);
        click(coupon(106), R.id.add_to_shoppingcar);
        click(coupon(111), R.id.add_to_shoppingcar);
        ShoppingCarActivity cart = start(ShoppingCarActivity.class);
        // No check box is touched, so settling takes every row that is left: coupons 101 and 106
        // once the third row is deleted.
        row((ListView) cart.findViewById(R.id.shopping_car_list), 2).findViewById(R.id.delete).performClick();
        idle();
        click(cart, R.id.settle_accounts);
        // peekNextStartedActivity leaves the intent in place, so startNext below still gets the
        // same one.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getIntArrayExtra("CIDS").length);

        OrderPayActivity pay = startNext(OrderPayActivity.class);
        assertEquals("张数：2，", text(pay, R.id.all_count));
        // 38.00 + 40.00 = 78.00.
        assertEquals("总价：￥78.00", text(pay, R.id.total_price));
        // A paid answer of 1.00 against the order's 78.00 is refused: the order stays unpaid,
        // nothing is bought and no next screen starts.
        MobileSecurePayer.answerPaid(true, "1.00");
        click(pay, R.id.pay);
        assertEquals("支付失败，支付金额错误", dialogMessage());
        assertEquals(1, orders(RecordType.UNPAY));
        assertEquals(0, orders(RecordType.BUY));
        assertNull(nextStarted());

        // a check touched, then the last row deleted: nothing is left to settle
        click(coupon(113), R.id.add_to_shoppingcar);
        // The earlier settle already took the rows for 101 and 106 off the server cart, so this
        // cart holds only coupon 113.
        ShoppingCarActivity last = start(ShoppingCarActivity.class);
        ListView rows = (ListView) last.findViewById(R.id.shopping_car_list);
        CheckBox box = (CheckBox) row(rows, 0).findViewById(R.id.check);
        // Turning the box off and back on leaves it checked but counts as a touched check; once
        // the only row is deleted nothing is left to settle, so no screen starts.
        box.setChecked(false);
        box.setChecked(true);
        row(rows, 0).findViewById(R.id.delete).performClick();
        idle();
        click(last, R.id.settle_accounts);
        assertNull(nextStarted());
    }

    // Rule: the buy-now coupon and count kept in the local cache, read back, and removed
    @Test
    public void buyNowCacheIsWrittenReadBackAndDeleted() {
        login();
        ComfireBuyNowInfoActivity info = start(ComfireBuyNowInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComfireBuyNowInfoActivity.class).putExtra("CID", 102));
        ((EditText) info.findViewById(R.id.buy_count)).setText("3");
        // Pressing next with a count of 3 writes coupon 102 and that count to the local cache.
        click(info, R.id.next);

        DatabaseServiceImpl db = new DatabaseServiceImpl(RuntimeEnvironment.getApplication());
        List<CashTicket> cached = db.getCashTicketList();
        assertEquals(1, cached.size());
        CashTicket c = cached.get(0);
        assertEquals(Arrays.asList(102, "75.00", "100.00", 3, TicketType.THREE, "老码头火锅"),
                Arrays.asList(c.getId(), c.getNowPrice().toString(), c.getOldPrice().toString(), c.getNumber(),
                        c.getTicketType(), c.getBusiness().getName()));
        db.deleteCache(c);
        // When the last cached coupon is deleted, the list reads back as null, not as an empty
        // list.
        assertNull(db.getCashTicketList());
        assertEquals(true, start(BuyNowOrderActivity.class).isFinishing()); // 缓存已空：无可支付的券

        // a coupon with no prices, kept through the list insert, reads back with its type
        CashTicket bare = new CashTicket();
        bare.setId(120);
        bare.setUuid("u-120");
        bare.setTicketType(TicketType.SEVEN);
        db.addCashTicketList(Arrays.asList(bare));
        c = db.getCashTicketList().get(0);
        assertEquals(Arrays.asList(null, null, TicketType.SEVEN), Arrays.asList(c.getNowPrice(), c.getOldPrice(), c.getTicketType()));
    }
}
