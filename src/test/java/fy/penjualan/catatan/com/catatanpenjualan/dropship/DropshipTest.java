/*
 * Robolectric tests that drive the dropship catalogue activities against the replacement server
 * from ServerTestBase and check what each screen shows and which activity or download it starts.
 * Every test begins at home(), which stores a user with an id and API token before MainActivity
 * starts, then waits for the product and brand lists to fill. Navigation is followed with next,
 * counts come from items, and waitFor covers results that arrive after the requests complete.
 */
package fy.penjualan.catatan.com.catatanpenjualan.dropship;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import fy.penjualan.catatan.com.catatanpenjualan.R;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship.AboutActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship.AboutDetailActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship.BrandListActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship.CategoryListActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship.DetailActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship.DetailImageActivity;
import fy.penjualan.catatan.com.catatanpenjualan.activities.FyDropship.MainActivity;
import fy.penjualan.catatan.com.catatanpenjualan.database.DatabaseHelper;
import fy.penjualan.catatan.com.catatanpenjualan.model.Users;

/** Dropship catalogue: each job through its real screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class DropshipTest extends DropshipTestBase {
    /**
     * Application context used to store and read back the user record through DatabaseHelper.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * The user is saved before the activity starts so it exists when the home screen first loads;
     * home counts as ready once 6 products and 3 brands are listed.
     */
    MainActivity home() {
        Users u = new Users();
        u.setId("1");
        u.setApiToken("tok-user-1");
        new DatabaseHelper(context).saveUser(u);
        MainActivity home = start(MainActivity.class, null);
        waitFor(() -> items(home, R.id.recycler_view) == 6 && items(home, R.id.recycler_view_brand) == 3);
        return home;
    }

    @Test
    public void homeShowsBalanceBrandsNewestProductsAndCategoryTiles() {
        MainActivity home = home();
        // The user's balance is shown formatted with a thousands comma and written back to the
        // stored user as the plain 100000.
        waitFor(() -> text(home, R.id.saldo).equals("Saldo Rp 100,000"));
        assertEquals("100000", new DatabaseHelper(context).getUser().getSaldo());

        // The tile passes a category label and a parent id as extras to CategoryListActivity.
        click(home, R.id.layNikah);
        Intent tile = shadowOf(home).getNextStartedActivity();
        assertEquals(CategoryListActivity.class.getName(), tile.getComponent().getClassName());
        assertEquals("Fashion Wanita >", tile.getStringExtra("category"));
        assertEquals("6", tile.getStringExtra("parent"));
    }

    @Test
    public void categoryListFiltersByChipSearchesRefreshesAndLoadsMore() throws Exception {
        MainActivity home = home();
        // This tile opens a category list of 2 products and 3 chips, titled from the server's
        // category.
        click(home, R.id.layUltah);
        Activity list = next(home, CategoryListActivity.class);
        waitFor(() -> items(list, R.id.recycler_view) == 2 && items(list, R.id.recycler_view_category) == 3);
        assertEquals("Fashion Pria", text(list, R.id.textToolbar));

        // Chip 2 narrows the grid to 1 product and chip 0 brings both back; submitting "kaos" then
        // leaves one.
        clickItem(list, R.id.recycler_view_category, 2);
        waitFor(() -> items(list, R.id.recycler_view) == 1);
        clickItem(list, R.id.recycler_view_category, 0);
        waitFor(() -> items(list, R.id.recycler_view) == 2);
        search(list, "kaos");
        waitFor(() -> items(list, R.id.recycler_view) == 1);

        // The "see all" link lists the first page of 6; a refresh reloads the same 6 and must
        // leave exactly one item decoration rather than adding another, and scrolling to the end
        // fetches the next page to reach 7.
        click(home, R.id.lihatSemua);
        Activity all = next(home, CategoryListActivity.class);
        waitFor(() -> items(all, R.id.recycler_view) == 6);
        pullToRefresh(all);
        waitFor(() -> !((SwipeRefreshLayout) all.findViewById(R.id.swipeRefresh)).isRefreshing());
        assertEquals(6, items(all, R.id.recycler_view));
        assertEquals(1, ((RecyclerView) all.findViewById(R.id.recycler_view)).getItemDecorationCount());
        scrollToEnd(all);
        waitFor(() -> items(all, R.id.recycler_view) == 7);
    }

    @Test
    public void emptyPageDuringLoadMoreKeepsTheGrid() {
        MainActivity home = home();
        click(home, R.id.lihatSemua);
        Activity all = next(home, CategoryListActivity.class);
        waitFor(() -> items(all, R.id.recycler_view) == 6);
        // Removing the seventh server product makes the next page empty; after scrolling, the grid
        // must still hold the 6 already loaded.
        server.list("dropship_products").remove(6);
        scrollToEnd(all);
        idle();
        waitFor(() -> items(all, R.id.recycler_view) == 6);
    }

    @Test
    public void searchThatFindsNothingEmptiesTheGrid() {
        MainActivity home = home();
        click(home, R.id.lihatSemua);
        Activity all = next(home, CategoryListActivity.class);
        waitFor(() -> items(all, R.id.recycler_view) == 6);
        // A submitted search with no match must empty the grid rather than keep the earlier
        // products.
        search(all, "sepatu");
        waitFor(() -> items(all, R.id.recycler_view) == 0);
    }

    @Test
    public void productDetailShowsPricesStockAndImagesAndDownloadsThem() {
        MainActivity home = home();
        // The first newest product opens its detail: the price is formatted while priceBefore
        // shows the raw number, and the recycler, the pager and its dots each hold 2 entries.
        clickItem(home, R.id.recycler_view, 0);
        Activity detail = next(home, DetailActivity.class);
        assertEquals("Kaos Polos Pria Hitam", text(detail, R.id.name));
        assertEquals("Rp 45,000", text(detail, R.id.price));
        assertEquals("55000", text(detail, R.id.priceBefore));
        assertEquals(2, items(detail, R.id.recycler_view));
        ViewPager pager = detail.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.layout_dots)).getChildCount());

        // Tapping an image opens the viewer, whose download button enqueues one request per image;
        // the second request's file name is the product name with spaces as underscores, followed
        // by its 1-based number 2.
        pager.getChildAt(0).findViewById(R.id.image).performClick();
        Activity viewer = next(detail, DetailImageActivity.class);
        click(viewer, R.id.download);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(2, downloads.getRequestCount());
        DownloadManager.Request second = downloads.getRequest(1);
        assertEquals("https://wholesale.vendor.example/img/kp001-2.jpg", shadowOf(second).getUri().toString());
        assertEquals("Kaos_Polos_Pria_Hitam2.jpg", shadowOf(second).getDestination().getLastPathSegment());
    }

    @Test
    public void brandListOpensTheBrandsProductsAndHelpOpensAnEntry() {
        MainActivity home = home();
        // The first of the 3 brands opens a category list of its 4 products, titled with the brand
        // name.
        click(home, R.id.lihatSemuaBrand);
        Activity brands = next(home, BrandListActivity.class);
        assertEquals(3, items(brands, R.id.recycler_view));
        clickItem(brands, R.id.recycler_view, 0);
        Activity kaosku = next(brands, CategoryListActivity.class);
        waitFor(() -> items(kaosku, R.id.recycler_view) == 4);
        assertEquals("Kaosku", text(kaosku, R.id.textToolbar));

        // The help tile lists 3 entries; the second opens its detail, and the description is
        // trimmed because the view text may carry surrounding whitespace.
        click(home, R.id.layLainnya);
        Activity help = next(home, AboutActivity.class);
        waitFor(() -> items(help, R.id.recycler_view) == 3);
        clickItem(help, R.id.recycler_view, 1);
        Activity entry = next(help, AboutDetailActivity.class);
        assertEquals("Pengiriman", text(entry, R.id.textToolbar));
        assertEquals("Pesanan dikirim H+1 setelah pembayaran dikonfirmasi.", text(entry, R.id.desc).trim());
    }

    /**
     * Unlike the drawer tests' search, this one expands the SearchView first and submits the
     * query, so the screen's submit handler runs the server search; the idle lets that start.
     */
    void search(Activity a, String query) {
        SearchView view = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        view.setIconified(false);
        view.setQuery(query, true);
        idle();
    }
}
