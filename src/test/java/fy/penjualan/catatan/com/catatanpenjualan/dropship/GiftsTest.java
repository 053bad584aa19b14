/*
 * Robolectric tests for the gift catalogue screens against the same replacement server, using the
 * DropshipTestBase helpers. home() is ready once the first page of 20 newest gifts is listed. The
 * tests then follow tiles into category lists, page through the newest list, and open a gift's
 * detail to check its fields, the view count kept on the server and the intents its buttons start.
 */
package fy.penjualan.catatan.com.catatanpenjualan.dropship;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship.DetailImageActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyGifts.CategoryListActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyGifts.DetailGiftsActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyGifts.MainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.server.ReplacementServer;

/** Gift catalogue: each job through its real screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest extends DropshipTestBase {

    MainActivity home() {
        MainActivity home = start(MainActivity.class, null);
        waitFor(() -> items(home, R.id.recycler_view) == 20);
        return home;
    }

    @Test
    public void homeTileOpensACategoryAndTheNewestListLoadsMore() {
        MainActivity home = home();
        // The birthday tile's category list shows its 7 gifts under the server's title.
        click(home, R.id.layUltah);
        Activity birthday = next(home, CategoryListActivity.class);
        waitFor(() -> items(birthday, R.id.recycler_view) == 7);
        assertEquals("Kado Ulang Tahun", text(birthday, R.id.textToolbar));

        // lihatSemuaBrand opens the newest list at 20 per page; scrolling to the end loads the
        // remaining 4, for 24.
        click(home, R.id.lihatSemuaBrand);
        Activity newest = next(home, CategoryListActivity.class);
        waitFor(() -> items(newest, R.id.recycler_view) == 20);
        scrollToEnd(newest);
        waitFor(() -> items(newest, R.id.recycler_view) == 24);
    }

    @Test
    public void emptyPageDuringLoadMoreDropsTheLoadingRowAndAllowsAnotherTry() {
        MainActivity home = home();
        click(home, R.id.lihatSemuaBrand);
        Activity newest = next(home, CategoryListActivity.class);
        waitFor(() -> items(newest, R.id.recycler_view) == 20);
        // server.list gives the live list the server answers from; the last 4 gifts are copied out
        // before removeAll because subList is only a view of the list being changed.
        List<Map<String, Object>> gifts = server.list("gifts");
        List<Map<String, Object>> last = new java.util.ArrayList<>(gifts.subList(20, 24));
        gifts.removeAll(last);
        // With those gone the next page is empty, so the count returning to 20 shows the loading
        // row was removed; after the gifts are put back, a second scroll must start a new load and
        // reach 24.
        scrollToEnd(newest);
        waitFor(() -> items(newest, R.id.recycler_view) == 20);
        gifts.addAll(last);
        scrollToEnd(newest);
        waitFor(() -> items(newest, R.id.recycler_view) == 24);
    }

    @Test
    public void detailShowsTheGiftCountsTheViewAndOpensOrderLinksAndTheImage() {
        MainActivity home = home();
        // The two prices use different formats, with and without a space after Rp.
        clickItem(home, R.id.recycler_view, 0);
        Activity detail = next(home, DetailGiftsActivity.class);
        assertEquals("Ulang Tahun", text(detail, R.id.category));
        assertEquals("Rp 15,000", text(detail, R.id.price));
        assertEquals("Rp20,000", text(detail, R.id.price_before));
        // The screen shows the read count 3 and reports the view, so the server row with id "1"
        // reaches 4.
        assertEquals("3", text(detail, R.id.count));
        waitFor(() -> "4".equals(ReplacementServer.row(server.list("gifts"), "id", "1").get("read")));

        // The order button starts a view intent to the messaging host; the next button targets a
        // specific app package with the shop's address as data.
        click(detail, R.id.btnPesan);
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, order.getAction());
        assertEquals("api.whatsapp.com", order.getData().getHost());
        click(detail, R.id.btnIg);
        Intent instagram = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("https://instagram.com/exampleshop", instagram.getDataString());

        ((ViewPager) detail.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.image).performClick();
        // The tapped image opens the shared DetailImageActivity with the gift's name and a JSON
        // array holding its one image address, so its pager has a single page.
        Activity viewer = next(detail, DetailImageActivity.class);
        assertEquals("Ucapan Ulang Tahun 1", viewer.getIntent().getStringExtra("name"));
        assertEquals("[\"https://catalog.vendor.example/img/gifts/1/ultah1.jpg\"]", viewer.getIntent().getStringExtra("data"));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
