/*
 * Robolectric tests of the browsing screens: the coupon index, search and its results, a coupon's
 * page, a business page and the category screens. Lists are checked through their adapters,
 * including the load-more footer. After each tap on a row or button the tests run idle(), then
 * check the next started intent, the latest toast, or data read back from the server through
 * HttpSyncServiceImpl. Several tests pause, destroy or rebuild screens to check that late answers
 * reach only the screen still in use.
 */
package com.bradevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradevo.android.activity.BusinessIntroduceActivity;
import com.bradevo.android.activity.BusinessListActivity;
import com.bradevo.android.activity.CashTicketIntroduceActivity;
import com.bradevo.android.activity.ComfireBuyNowInfoActivity;
import com.bradevo.android.activity.IndexActivity;
import com.bradevo.android.activity.LoginActivity;
import com.bradevo.android.activity.MainActivity;
import com.bradevo.android.activity.OrderDetailActivity;
import com.bradevo.android.activity.SearchActivity;
import com.bradevo.android.activity.SearchResultActivity;
import com.bradevo.android.activity.TypeActivity;
import com.bradevo.android.activity.TypeListActivity;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.bean.CashTicketFavorite;
import com.bradevo.android.bean.MainType;
import com.bradevo.android.bean.ShoppingCart;
import com.bradevo.android.dto.PairMaker;
import com.bradevo.android.service.impl.HttpSyncServiceImpl;
import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.HttpHelper;
import com.bradevo.android.views.MySpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/** Browsing coupons, search, a coupon, a business, types. */
public class BrowseTest extends AppTestCase {

    /** A row as the list binds it (its adapter wraps the load-more footer too). */
    private static View row(AdapterView<?> list, int i) {
        // A null convertView makes the adapter build a fresh row on each call, so the row reflects
        // the item's current data.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Taps the footer's load-more button; the app waits 3 s before it asks. */
    private static void loadMore(ListView list) {
        // The footer is the adapter's last position.
        row(list, list.getAdapter().getCount() - 1).findViewById(R.id.load_more).performClick();
        idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Pops the next started intent and checks its target class.
     */
    private static Intent started(Class<?> cls) {
        Intent i = nextStarted();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks an entry of a MySpinner through its dialog. */
    private static void pick(MySpinner spinner, int position) {
        spinner.performClick();
        // MySpinner shows its entries in an AlertDialog whose content view is the ListView clicked
        // here.
        ListView lv = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        lv.performItemClick(null, position, position);
        idle();
    }

    private static PairMaker fields(HttpField field) {
        // A parameter set that asks only for the given field list.
        PairMaker pair = PairMaker.emptyListInstance();
        pair.field(field);
        return pair;
    }

    @Test
    public void indexListsLoadsMoreAndActsOnRows() {
        // The index shows the total of 37 while its first page holds 20 rows.
        IndexActivity a = start(IndexActivity.class);
        ListView list = a.findViewById(R.id.listView);
        assertEquals("共37张", text(a, R.id.cash_ticket_count));
        assertEquals(20, list.getCount());
        View first = row(list, 0);
        assertEquals("【老码头火锅】50元现金券", text(first, R.id.cash_ticket_title));
        assertEquals("￥38", text(first, R.id.now_price));

        // a row recycled for the 12th coupon while the 11th's picture downloads: each is cached under its own name
        View recycled = list.getAdapter().getView(10, null, list);
        // Passing that row as convertView for position 11 rebinds it while position 10's picture
        // may still be downloading.
        list.getAdapter().getView(11, recycled, list);
        File img = new File(Environment.getExternalStorageDirectory(), "bradevo/img");
        File c11 = new File(img, ((CashTicket) list.getItemAtPosition(10)).getUuid() + ".jpg");
        File c12 = new File(img, ((CashTicket) list.getItemAtPosition(11)).getUuid() + ".jpg");
        // Downloads finish on other threads, so the loop keeps idling until both files exist or
        // five seconds pass.
        for (long end = System.currentTimeMillis() + 5000; !(c11.exists() && c12.exists()) && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertTrue(c12.exists());
        assertTrue(c11.exists());

        // One more page of 10 gives 30 rows. In this data the ids run from 101 upward by position,
        // so row 29 is 130 and row 2 is 103.
        loadMore(list);
        assertEquals(30, list.getCount());
        assertEquals(130, (int) ((CashTicket) list.getItemAtPosition(29)).getId());

        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(103, started(CashTicketIntroduceActivity.class).getIntExtra("CID", 0));

        // While logged out, adding to the cart sends the user to login.
        row(list, 0).findViewById(R.id.add_to_shoppingcar).performClick();
        started(LoginActivity.class);
        login();
        row(list, 0).findViewById(R.id.add_to_shoppingcar).performClick();
        idle();
        assertEquals("加入购物车成功", toast());
        List<ShoppingCart> carts = HttpSyncServiceImpl.getInstance(a)
                .getShoppingCartList(fields(HttpField.getCompleteShoppingCartField()));
        // There is exactly one cart entry, coupon 101, so the tap made while logged out added
        // nothing.
        assertEquals(1, carts.size());
        assertEquals(101, (int) carts.get(0).getCashTicket().getId());

        // Buy now starts the confirm screen with the row's coupon id, 102 for row 1.
        row(list, 1).findViewById(R.id.buy_now).performClick();
        assertEquals(102, started(ComfireBuyNowInfoActivity.class).getIntExtra("CID", 0));

        click(a, R.id.search);
        started(SearchActivity.class);
    }

    /** A search result screen for the keyword; the caller leaves it (destroy) as Back would. */
    private static ActivityController<SearchResultActivity> results(Intent intent) {
        // setup runs create through resume, and idle lets the first page's answer arrive.
        ActivityController<SearchResultActivity> c = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        idle();
        return c;
    }

    @Test
    public void searchRefusesEmptyShowsResultsMoreAndNone() {
        SearchActivity s = start(SearchActivity.class);
        // An empty keyword is refused and nothing starts.
        click(s, R.id.search);
        assertEquals("请输入搜索内容", toast());
        assertNull(nextStarted());

        ((EditText) s.findViewById(R.id.search_keyword)).setText("火锅");
        click(s, R.id.search);
        // The results screen is built from the intent that the search screen started.
        ActivityController<SearchResultActivity> c = results(started(SearchResultActivity.class));
        ListView list = c.get().findViewById(R.id.search_result_list);
        assertEquals("火锅", text(c.get(), R.id.search_content));
        assertEquals(6, list.getCount());
        assertEquals("【湘味小厨】120元现金券", text(row(list, 5), R.id.cash_ticket_title));
        CashTicket whole = (CashTicket) list.getItemAtPosition(5); // prices without decimals, as "120"
        // Setting whole-number prices and rebinding the row checks that the now price prints
        // without decimals.
        whole.setOldPrice(new BigDecimal("120"));
        whole.setNowPrice(new BigDecimal("99"));
        assertEquals("【湘味小厨】120元现金券", text(row(list, 5), R.id.cash_ticket_title));
        assertEquals("￥99", text(row(list, 5), R.id.now_price));
        // Destroyed before the next search, so only one results screen is live at a time.
        c.pause().stop().destroy();

        // "券" finds 27: ten, then ten more
        c = results(new Intent(s, SearchResultActivity.class).putExtra("KEYWORD", "券"));
        list = c.get().findViewById(R.id.search_result_list);
        // The 27 matches come 10 per page; one load more shows 20, the last with id 123.
        assertEquals(10, list.getCount());
        loadMore(list);
        assertEquals(20, list.getCount());
        assertEquals(123, (int) ((CashTicket) list.getItemAtPosition(19)).getId());
        c.pause().stop().destroy();

        // A keyword with no match gives only the no-result toast.
        results(new Intent(s, SearchResultActivity.class).putExtra("KEYWORD", "不存在的"));
        assertEquals("没有找到匹配的内容", toast());
    }

    @Test
    public void couponShowsDetailsAndItsButtonsWork() {
        // Opened directly on coupon 101 through the CID extra.
        CashTicketIntroduceActivity c = start(CashTicketIntroduceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CashTicketIntroduceActivity.class).putExtra("CID", 101));
        assertEquals("老码头火锅50元代金券，全场通用", text(c, R.id.coupon_title));
        assertEquals("老码头火锅", text(c, R.id.business_name));
        assertEquals("已有62人购买", text(c, R.id.sale_count));
        assertEquals("50", text(c, R.id.coupon_price));
        // Old and new prices are formatted differently: 50.00 with decimals, 38 without.
        assertEquals("￥50.00", text(c, R.id.old_price));
        assertEquals("￥38", text(c, R.id.now_price));
        assertEquals("2012-07-01至2030-12-31", text(c, R.id.coupon_end_time));
        assertEquals("地址：天河区天河路208号", text(c, R.id.business_address));
        assertEquals("80.00元", text(c, R.id.average_consume));

        // While logged out, both the cart and buy buttons send the user to login.
        click(c, R.id.add_to_shoppingcar);
        started(LoginActivity.class);
        click(c, R.id.buy_now);
        started(LoginActivity.class);

        login();
        // Adding a favorite stores exactly one, coupon 101, on the server.
        click(c, R.id.add_favorite);
        assertEquals("已加入我的收藏", toast());
        List<CashTicketFavorite> favorites = HttpSyncServiceImpl.getInstance(c)
                .getCashTicketFavoriteList(fields(HttpField.getCompleteCashTicketFavoriteField()));
        assertEquals(1, favorites.size());
        assertEquals(101, (int) favorites.get(0).getCashTicket().getId());
        // A second screen for the same coupon, rebuilt from the first screen's intent.
        ActivityController<CashTicketIntroduceActivity> left =
                Robolectric.buildActivity(CashTicketIntroduceActivity.class, c.getIntent()).setup();
        idle();
        // A cart tap on the second screen, which is then left.
        click(left.get(), R.id.add_to_shoppingcar);
        left.pause().stop().destroy(); // 离开那一屏，如按返回
        // After that, a tap on the first screen must raise exactly one toast, so the left screen
        // shows nothing for it.
        int toasts = ShadowToast.shownToastCount();
        click(c, R.id.add_to_shoppingcar);
        assertEquals("加入购物车成功", toast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        click(c, R.id.buy_now);
        assertEquals(101, started(ComfireBuyNowInfoActivity.class).getIntExtra("CID", 0));
        // The business button carries the coupon's business id, 1, not the coupon id.
        click(c, R.id.into_business);
        assertEquals(1, started(BusinessIntroduceActivity.class).getIntExtra("CID", 0));
    }

    @Test
    public void businessShowsDetails() {
        // Business 3 is opened through its CID extra.
        BusinessIntroduceActivity b = start(BusinessIntroduceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BusinessIntroduceActivity.class).putExtra("CID", 3));
        assertEquals("星光KTV", text(b, R.id.business_name_title));
        assertEquals("星光KTV", text(b, R.id.business_name));
        assertEquals("地址：天河区体育西路99号", text(b, R.id.business_address));
        assertEquals("120.00元", text(b, R.id.average_consume));
        assertEquals("量贩式KTV，音响一流", text(b, R.id.business_description));
        // the complete business field asks for all twelve codes, the introduce among them
        PairMaker pair = fields(HttpField.getCompleteBusinessField());
        // Calls the API directly for business 3 and reads the introduce field from the business
        // object in the reply.
        pair.cid(3);
        assertEquals("大中小包厢共六十间，曲库每周更新，自助餐全天供应。", new HttpSyncServiceImpl().execute(HttpHelper.ApiList.getBusinessById,
                pair, null).getContent().getJSON("business").getString(HttpField.BUSINESS_INTRODUCE));
    }

    @Test
    public void businessCouponsFromTheTypesTab() {
        MainActivity main = start(MainActivity.class);
        // Switches to the type tab; the hosted TypeActivity is taken from the local activity
        // manager.
        main.findViewById(R.id.rbtn_type).performClick();
        idle();
        TypeActivity t = (TypeActivity) main.getLocalActivityManager().getCurrentActivity();
        AdapterView<?> grid = t.findViewById(R.id.business_list);
        // Grid item 1 opens the coupon list of business 2.
        grid.performItemClick(row(grid, 1), 1, 1);
        Intent i = started(BusinessListActivity.class);
        assertEquals(2, i.getIntExtra("CID", 0));

        BusinessListActivity b = start(BusinessListActivity.class, i);
        ListView list = b.findViewById(R.id.listView);
        assertEquals("湘味小厨", text(b, R.id.business_name_title));
        // Ten rows, then two more on load more: 12 in all, the last with id 137.
        assertEquals(10, list.getCount());
        loadMore(list);
        assertEquals(12, list.getCount());
        assertEquals(137, (int) ((CashTicket) list.getItemAtPosition(11)).getId());
        // The index tab, loaded earlier, must keep its 20 rows after the business list has loaded.
        ListView index = main.getLocalActivityManager().getActivity("tab_index").findViewById(R.id.listView);
        assertEquals(20, index.getCount());
        assertSame(index.getContext(), row(index, 0).getContext()); // its rows are its own screen's, not the newer one's
    }

    @Test
    public void typesOpenATypeFilteredByRegionAndSecondType() {
        // Built step by step so that the screen can be paused before the type answers arrive.
        ActivityController<TypeActivity> tc = Robolectric.buildActivity(TypeActivity.class).create().start().resume();
        tc.pause(); // 类型答复到来前暂停，如关屏
        // Answers delivered while paused must still show after resume.
        idle();
        tc.resume().visible();
        idle();
        TypeActivity t = tc.get();
        AdapterView<?> grid = t.findViewById(R.id.business_list);
        ListView types = t.findViewById(R.id.main_type_list);
        // The grid holds six entries, and the list four top-level types.
        assertEquals(6, grid.getCount());
        assertEquals(4, types.getCount());
        assertEquals("休闲娱乐", text(row(types, 1), R.id.main_type_name));
        // The first type starts its list screen, passing the type's name as an extra.
        types.performItemClick(row(types, 0), 0, 0);
        Intent i = started(TypeListActivity.class);
        assertEquals("餐饮美食", i.getStringExtra("mainTypeName"));

        ActivityController<TypeListActivity> c = Robolectric.buildActivity(TypeListActivity.class, i).setup();
        idle();
        TypeListActivity l = c.get();
        ListView list = l.findViewById(R.id.type_list_view);
        assertEquals("餐饮美食", text(l, R.id.main_type_name));
        // Unfiltered, the type holds two businesses.
        assertEquals(2, list.getCount());
        assertEquals("老码头火锅", text(row(list, 0), R.id.business_name));
        assertEquals("共5张代金券", text(row(list, 0), R.id.coupon_count));

        MySpinner region = l.findViewById(R.id.district_chioce);
        MySpinner second = l.findViewById(R.id.second_type_chioce);
        // Each pick keeps the other spinner's choice. Region 2 alone leaves one business. Adding
        // second type 1 leaves none and shows a toast. Region 0 with that type leaves one.
        pick(region, 2); // 越秀区
        assertEquals(1, list.getCount());
        assertEquals("湘味小厨", text(row(list, 0), R.id.business_name));
        pick(second, 1); // 火锅, still in 越秀区: none
        assertEquals("搜索不到数据", toast());
        assertEquals(0, list.getCount());
        pick(region, 0); // 全部区域, still 火锅
        assertEquals(1, list.getCount());
        assertEquals("老码头火锅", text(row(list, 0), R.id.business_name));

        // A business row opens its coupon list, passing the business id and name.
        list.performItemClick(row(list, 0), 0, 0);
        i = started(BusinessListActivity.class);
        assertEquals(1, i.getIntExtra("CID", 0));
        assertEquals("老码头火锅", i.getStringExtra("businessName"));
        // Pause and resume as when coming back. The filters must still re-query afterwards, giving
        // both businesses for all types in all regions.
        c.pause();
        c.resume();
        pick(second, 0); // 回来后改筛选：全部类型
        assertEquals(2, list.getCount());
    }

    @Test
    public void orderDetailShowsTheTypesLayout() {
        // The same pause before the answers as on the type screen, checked on the order detail
        // screen's lists.
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class).create().start().resume();
        c.pause(); // 类型答复到来前暂停，如关屏
        idle();
        c.resume().visible();
        idle();
        OrderDetailActivity o = c.get();
        AdapterView<?> grid = o.findViewById(R.id.business_list);
        ListView types = o.findViewById(R.id.main_type_list);
        // This screen's grid holds 16 entries, against the type screen's 6, with the same four
        // top-level types.
        assertEquals(16, grid.getCount());
        assertEquals(4, types.getCount());
        assertEquals("餐饮美食", ((MainType) types.getItemAtPosition(0)).getName());
    }
}
