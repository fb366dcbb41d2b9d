/*
 * Checks the helpers that the browsing screens rest on. It parses JSON answers keyed by HttpField
 * codes into beans, parses and prints dates with a single pattern, and builds image URLs from a
 * uuid's hash directory. It also pages coupons from the server into the list view. The first two
 * tests need no server; the last two send real requests through HttpSyncServiceImpl.
 */
package com.bradevo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bradevo.android.bean.Business;
import com.bradevo.android.bean.CashTicket;
import com.bradevo.android.bean.MainType;
import com.bradevo.android.bean.SecondType;
import com.bradevo.android.dto.Pager;
import com.bradevo.android.dto.PairMaker;
import com.bradevo.android.enums.TicketType;
import com.bradevo.android.service.HttpSyncService;
import com.bradevo.android.service.impl.HttpSyncServiceImpl;
import com.bradevo.android.util.HttpField;
import com.bradevo.android.util.HttpHelper.ApiList;
import com.bradevo.android.util.JSON;
import com.bradevo.android.util.JSONCollection;
import com.bradevo.android.util.StringUtil;
import com.bradevo.android.views.CashTicketListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The rules that browsing rests on: parsing answers, dates and image dirs, paging. */
public class RulesTest extends AppTestCase {

    /**
     * One pattern for both parsing and formatting, so a date that is parsed and then printed comes
     * back unchanged.
     */
    private static final String T = "yyyy-MM-dd HH:mm:ss";

    private static final String BUSINESS_UUID = "6513270e-269e-4d37-b2a7-4de452e6b438";

    @Test
    public void anAnswerIsParsedIntoBeans() {
        // Keys are HttpField codes, not names; the coupon nests its business under "7" and its
        // main and second types under "17" and "18", each with their own codes.
        JSON answer = JSON.getInstance("{\"msg\":1,\"cashTickets\":["
                + "{\"1\":101,\"2\":\"老码头火锅50元代金券\",\"3\":\"50.00\",\"4\":\"38.50\",\"6\":62,"
                + "\"19\":2,\"20\":3,\"10\":\"2012-07-01 00:00:00\",\"11\":\"2030-12-31 23:59:59\",\"13\":\"u-101\","
                + "\"7\":{\"61\":1,\"62\":\"老码头火锅\",\"72\":\"80.00\",\"70\":\""
                + BUSINESS_UUID + "\"},\"17\":{\"121\":1,\"122\":\"餐饮美食\"},\"18\":{\"131\":11,\"132\":\"火锅\"}},"
                + "{\"1\":102,\"2\":\"只有标题\"}],"
                + "\"mainTypes\":[{\"121\":1,\"122\":\"餐饮美食\"},{\"121\":2,\"122\":\"休闲娱乐\"}],"
                + "\"secondTypes\":[{\"131\":11,\"132\":\"火锅\",\"133\":\"2012-01-01 00:00:00\"}],"
                + "\"businesses\":[]}");
        List<CashTicket> tickets = CashTicket.fromJSONCollection(answer.getJSONCollection("cashTickets"));
        assertEquals(2, tickets.size());
        CashTicket t = tickets.get(0);
        assertEquals(101, (int) t.getId());
        assertEquals("老码头火锅50元代金券", t.getTitle());
        // the screens cut the price at its '.', so the scale must stay as sent
        assertEquals("50.00", t.getOldPrice().toString());
        assertEquals(new BigDecimal("38.50"), t.getNowPrice());
        assertEquals(62, (int) t.getAmountOfConsume());
        assertEquals(2, t.getNumber());
        assertEquals(TicketType.SEVEN, t.getTicketType());
        assertEquals(StringUtil.toDate("2012-07-01 00:00:00", T), t.getStartTime());
        assertEquals("2030-12-31 23:59:59", StringUtil.toDateString(t.getEndTime(), T));
        Business b = t.getBusiness();
        assertEquals(1, (int) b.getId());
        assertEquals("老码头火锅", b.getName());
        assertEquals(new BigDecimal("80.00"), b.getAverageConsumption());
        assertEquals(BUSINESS_UUID, b.getUuid());

        // absent fields stay empty (the rows then show "已有0人购买")
        CashTicket bare = tickets.get(1);
        assertEquals("只有标题", bare.getTitle());
        assertNull(bare.getOldPrice());
        assertNull(bare.getAmountOfConsume());
        assertNull(bare.getTicketType());
        assertNull(bare.getBusiness());
        assertEquals(0, bare.getNumber());

        List<MainType> mainTypes = MainType.fromJSONCollection(answer.getJSONCollection("mainTypes"));
        assertEquals(2, mainTypes.size());
        assertEquals("休闲娱乐", mainTypes.get(1).getName());
        SecondType second = SecondType.fromJSONCollection(answer.getJSONCollection("secondTypes")).get(0);
        assertEquals("火锅", second.getName());

        // an empty or absent list is null: the services then report "fail" (no more data)
        assertNull(Business.fromJSONCollection(answer.getJSONCollection("businesses")));
        assertNull(CashTicket.fromJSONCollection(answer.getJSONCollection("none")));

        // a key with a value is contained; a name is no float; an empty list yields nothing, then takes a put
        assertEquals(Arrays.asList(true, false), Arrays.asList(answer.containKey("msg"), answer.containKey("none")));
        // getFloat on a value that is not a number gives null instead of throwing.
        assertNull(answer.getJSONCollection("mainTypes").get(0).getFloat("122"));
        // The empty "businesses" array still yields a collection, unlike the null from
        // fromJSONCollection above: it iterates nothing, get(0) gives null, and put adds to it.
        JSONCollection empty = answer.getJSONCollection("businesses");
        assertEquals(false, empty.iterator().hasNext());
        assertNull(empty.get(0));
        empty.put(answer);
        assertEquals(1, empty.size());
    }

    @Test
    public void datesAndImageDirectories() {
        Date d = StringUtil.toDate("2012-07-01 09:30:15", T);
        assertEquals("2012-07-01 09:30:15", StringUtil.toDateString(d, T));
        assertEquals("2012-07-01", StringUtil.toDateString(d, "yyyy-MM-dd"));
        // Text that cannot be parsed and a null input both give null instead of throwing;
        // formatting a null date gives null too.
        assertNull(StringUtil.toDate("明天", T));
        assertNull(StringUtil.toDate(null, T));
        assertNull(StringUtil.toDateString(null, T));

        // low nibble of the uuid's hash, then the next one
        assertEquals("d/b", StringUtil.buildHashDirectory(BUSINESS_UUID));
        // A second String with equal content gives the same directory, so the result depends on
        // the text and not on the object.
        assertEquals(StringUtil.buildHashDirectory(BUSINESS_UUID),
                StringUtil.buildHashDirectory(new String(BUSINESS_UUID.toCharArray())));

        CashTicket t = new CashTicket();
        t.setUuid(BUSINESS_UUID);
        // The URL is the host's image path, then the kind (cashTicket or business), the hash
        // directory and the uuid with ".jpg"; the same uuid gives the same directory for both
        // kinds.
        assertEquals("http://www.api-host.example/image/cashTicket/logo/d/b/" + BUSINESS_UUID + ".jpg", t.getImgPath());
        Business b = new Business();
        b.setUuid(BUSINESS_UUID);
        assertEquals("http://www.api-host.example/image/business/logo/d/b/" + BUSINESS_UUID + ".jpg", b.getImgPath());
    }

    @Test
    public void aGetCarriesItsParametersOnTheQuery() {
        PairMaker pair = PairMaker.emptyListInstance();
        pair.cid(101);
        pair.field(HttpField.getCompleteCashTicketField());
        // The server reads parameters from the query as well as the body, so the cid and the field
        // list sent on the GET's query still select coupon 101.
        JSON answer = new HttpSyncServiceImpl().executeGet(ApiList.getCashTicketById.getPath(), pair, null).getContent();
        assertEquals(101, (int) CashTicket.fromJSON(answer.getJSON("cashTicket")).getId());
    }

    /**
     * Asks for size coupons starting at offset, with the full field list so that ids are filled
     * in.
     */
    private static List<CashTicket> page(HttpSyncService http, int offset, int size) {
        PairMaker pair = PairMaker.emptyListInstance();
        pair.pager(new Pager(offset, size));
        pair.field(HttpField.getCompleteCashTicketField());
        return http.getCashTicketList(pair);
    }

    @Test
    public void loadMoreAsksFromTheCurrentCountAndAppends() {
        // Uses the shared service instance, the same way the list view's screens do.
        HttpSyncService http = HttpSyncServiceImpl.getInstance(RuntimeEnvironment.getApplication());
        CashTicketListView list = new CashTicketListView(RuntimeEnvironment.getApplication(), null);

        // no list yet: add loads
        list.add(page(http, 0, 4));
        assertEquals(4, list.getCount());
        // the load-more footer is not counted, so the next page starts at 4
        assertEquals(5, list.getAdapter().getCount());
        list.add(page(http, list.getCount(), 4));
        assertEquals(8, list.getCount());
        // The second page starts where the first ended: position 3 holds id 104 and position 4
        // holds id 105, with no gap or repeat.
        assertEquals(104, (int) ((CashTicket) list.getItemAtPosition(3)).getId());
        assertEquals(105, (int) ((CashTicket) list.getItemAtPosition(4)).getId());
        assertEquals(108, (int) ((CashTicket) list.getItemAtPosition(7)).getId());
        // An empty page changes nothing, which is how the list reacts to reaching the end.
        list.add(new ArrayList<CashTicket>());
        assertEquals(8, list.getCount());

        // a new first page replaces what was there
        list.loadList(page(http, 0, 2));
        assertEquals(2, list.getCount());
        assertEquals(101, (int) ((CashTicket) list.getItemAtPosition(0)).getId());
    }
}
