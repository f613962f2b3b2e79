/*
 * Checks the browsing screens, each test starting from the app's launch: the home page, the side
 * menu, categories, product lists with paging and sorting, deals, and search. Tests reach pages
 * through menu positions, clicks on the row that holds a text, or direct calls on MainActivity,
 * then read the page fragment in pageComp and the product titles held by the grid's adapter.
 * Server answers arrive on other threads, so most checks poll through waitFor, often on the number
 * of titles loaded. settle draws the window while advancing the clock so the sliding menu pane can
 * finish moving, and pull calls SwipeRefreshLayout's refresh listener through reflection, as a
 * real pull-down would.
 */
package com.tds.raneeperfumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.tds.raneeperfumer.datamanagement.DataPersistence;
import com.tds.raneeperfumer.fragments.FragAboutUs;
import com.tds.raneeperfumer.fragments.FragContact;
import com.tds.raneeperfumer.fragments.FragFilter;
import com.tds.raneeperfumer.fragments.FragHome;
import com.tds.raneeperfumer.fragments.FragLoginRegister;
import com.tds.raneeperfumer.fragments.FragShop;
import com.tds.raneeperfumer.fragments.FragTodaysOffer;
import com.tds.raneeperfumer.fragments.FragWebView;
import com.tds.raneeperfumer.model.CategoryItemModel;
import com.tds.raneeperfumer.model.ProductModel;
import com.tds.raneeperfumer.model.UserDetailModel;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Start, Home, side menu, categories, product lists, Today's Deals and search, each from the app's start. */
public class BrowseTest extends AppTest {

    /**
     * The first ten titles the server returns for the Men category in default order; openMen and
     * the refresh test compare against this list.
     */
    private static final List<String> MEN_PAGE_1 = Arrays.asList("Cedar Trail Eau de Parfum", "Midnight Vetiver",
            "Sea Spray Cologne", "Amber Road", "Citrus Drive", "Iron Oak", "Blue Summit", "Gentleman's Spice",
            "Night Rider", "Urban Musk");

    // Splash -> GetShippingCost stored -> Home.
    @Test
    public void startStoresShippingChargeAndOpensHome() {
        // Shows that launching stores the shipping charge and lands on the Home page.
        startApp();
        waitForText("Today's Deals");
        // The splash step stored a shipping charge of 50 from GetShippingCost before Home opened.
        assertEquals(50f, DataPersistence.getInstance().getShippingCharges(), 0f);
        assertTrue(page() instanceof FragHome);
        assertNotNull(findText(main.getWindow().getDecorView(), "Scent House"));
    }

    // Banners, deals strip (five + "See More"), banner tap, "See More".
    @Test
    public void homeShowsBannersAndDealsAndOpensThem() {
        startApp();
        waitForText("See More");
        // The slider's first child is its ViewPager, which holds three banner pages.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slider)).getChildAt(0);
        assertEquals(3, ((android.support.v4.view.ViewPager) pager).getAdapter().getCount());
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.hlShop_breadcrumb)).getChildAt(0);
        // Five deals plus the See More item make six children in the strip.
        assertEquals(6, strip.getChildCount());
        // The four texts after the deals header are the first deal's title, price and Add to Cart
        // button, then the next deal's title, which fixes the layout and order of each deal card.
        assertEquals(Arrays.asList("Midnight Vetiver", "Rs. 1650.00", "Add to Cart", "Citrus Drive"),
                texts().subList(texts().indexOf("Today's Deals") + 1, texts().indexOf("Today's Deals") + 5));

        // Tapping the first banner page opens the product list of category 1.
        pager.getChildAt(0).performClick(); // first banner: category 1, Men
        waitFor(() -> titles().size() == 10);
        assertEquals(MEN_PAGE_1, titles());
        // categories not loaded yet: the row fetches them for its label
        waitFor(() -> findText(((ViewGroup) main.findViewById(R.id.gvProducts)).getChildAt(0), "Men"));

        // Goes back to Home by passing the menu key string straight to updateFragment.
        main.updateFragment("Home~menu_home");
        tapParent("See More");
        assertTrue(page() instanceof FragTodaysOffer);
        // The full deals page lists eight deals, while the home strip shows five.
        waitFor(() -> titles().size() == 8);
    }

    // The "Sign in" header shows only when nobody is signed in.
    @Test
    public void signInHeaderOnlyWhenSignedOut() {
        // Shows the Sign in header while nobody is signed in, and its absence once a user is
        // stored.
        startApp();
        waitForText("Sign in");
        tap("Sign in");
        assertTrue(page() instanceof FragLoginRegister);

        // Storing a user in the local database is enough to count as signed in, with no server
        // involved.
        UserDetailModel user = new UserDetailModel();
        user.setFName("Asha");
        user.setSno("1");
        DataPersistence.getInstance().getDbHelper().saveUserDetail(user);
        // Reopening Home rebuilds it, and Home then reads the new sign-in state.
        menu(0);
        waitForText("See More");
        assertEquals(View.GONE, main.findViewById(R.id.loginHeader).getVisibility());
    }

    // The eight side-menu entries with icons, login for account/orders, slide button, Login/Register.
    @Test
    public void sideMenuOpensEachPage() {
        startApp();
        // Opening the pane is animated, and the animation only advances when the window is drawn,
        // which settle does.
        main.findViewById(R.id.btnSlide).performClick();
        settle(true);

        // The pages and titles arrays are indexed by menu position. Positions 3 and 4 open the
        // login page because nobody is signed in.
        Class<?>[] pages = {FragHome.class, FragFilter.class, FragTodaysOffer.class, FragLoginRegister.class,
                FragLoginRegister.class, FragAboutUs.class, FragWebView.class, FragContact.class};
        String[] titles = {"Scent House", "Shop By Category", "Today's Deals", "Your Orders", "Your Account",
                "About Us", "Terms & Condition", "Contact Us"};
        ListView list = main.findViewById(R.id.sideNavigationListView);
        for (int i = 0; i < pages.length; i++) {
            // Builds the row through the adapter so its icon can be checked without the row being
            // on screen.
            View row = list.getAdapter().getView(i, null, list);
            assertNotNull(((ImageView) row.findViewById(R.id.menuItemIcon)).getDrawable());
            menu(i);
            // Only after the first entry does the test wait for the pane to slide shut; later
            // entries are checked without that wait.
            if (i == 0) {
                settle(false);
            }
            assertEquals(pages[i], page().getClass());
            // The title is searched for only inside headerFragment, not in the whole window.
            assertNotNull(titles[i], findText(main.findViewById(R.id.headerFragment), titles[i]));
        }
        main.findViewById(R.id.loginRegister).performClick();
        idle();
        assertTrue(page() instanceof FragLoginRegister);
    }

    // Categories from GetAllCategories in id order; a tap lists that category's products.
    @Test
    public void shopByCategoryListsCategoriesAndOpensProducts() {
        startApp();
        menu(1);
        waitForText("Deodorants");
        ListView list = main.findViewById(R.id.categoryListView);
        // The categories appear in the order of their ids.
        assertEquals(Arrays.asList("Men", "Women", "Attar", "Gift Sets", "Deodorants"), names(list.getAdapter()));
        tapParent("Women");
        // Category Women lists seven products.
        waitFor(() -> titles().size() == 7);
        assertEquals("Rose Petal Dream", titles().get(0));
    }

    // Categories are sorted by their numeric id (10 after 9), also when already loaded.
    @Test
    public void categoriesSortByNumericId() {
        startApp();
        // Fills the category cache in an unsorted order, so the page shows the cached list without
        // fetching.
        DataPersistence.getInstance().setCategories(new ArrayList<>(Arrays.asList(
                category("10", "Ten"), category("9", "Nine"), category("1", "One"))));
        menu(1);
        waitForText("Ten");
        // Sorted as numbers, 10 comes after 9; a string sort would put "10" before "9".
        assertEquals(Arrays.asList("One", "Nine", "Ten"),
                names(((ListView) main.findViewById(R.id.categoryListView)).getAdapter()));
    }

    // 10 a page, the next page at the end, hot/new/text tags, category label, Filter button.
    @Test
    public void productListPagesAndShowsTags() {
        openMen();
        GridView grid = main.findViewById(R.id.gvProducts);
        // rowOf builds rows through the adapter, so they need not be on screen.
        View cedar = rowOf("Cedar Trail Eau de Parfum"), vetiver = rowOf("Midnight Vetiver"), amber = rowOf("Amber Road");
        assertEquals(View.VISIBLE, cedar.findViewById(R.id.ivshop_single_banner_hot1).getVisibility());
        assertEquals(View.VISIBLE, amber.findViewById(R.id.ivshop_single_banner_new1).getVisibility());
        assertNotNull(findText(vetiver, "Sale"));
        assertNotNull(findText(vetiver, "Men"));

        // Selecting the tenth item scrolls to the end of page 1, which loads the next page; a
        // total of 12 means page 2 brought two more.
        grid.setSelection(9);
        waitFor(() -> titles().size() == 12);
        assertEquals(Arrays.asList("Desert Wind", "Green Fern"), titles().subList(10, 12));

        tap("Filter");
        assertTrue(page() instanceof FragFilter);
    }

    // Each sort order asks the server for that order, from page 1.
    @Test
    public void sortSpinnerChangesOrder() {
        openMen();
        GridView grid = main.findViewById(R.id.gvProducts);
        grid.setSelection(9);
        waitFor(() -> titles().size() == 12);
        Spinner sort = main.findViewById(R.id.sortSpinner);
        // Each row holds the sort label, the expected first title, and the expected twelfth title
        // once page 2 has loaded.
        String[][] expected = {{"Name-- A to Z", "Amber Road", "Urban Musk"}, {"Name-- Z to A", "Urban Musk", "Amber Road"},
                {"Price-- Low to High", "Urban Musk", "Amber Road"}, {"Price-- High to Low", "Amber Road", "Urban Musk"},
                {"Popularity", "Cedar Trail Eau de Parfum", "Green Fern"}};
        for (String[] e : expected) {
            // Turns the label into its index in the spinner's order, in which Popularity is
            // position 0.
            sort.setSelection(Arrays.asList(
                    "Popularity", "Name-- A to Z", "Name-- Z to A", "Price-- Low to High", "Price-- High to Low").indexOf(e[0]));
            // A new first title shows that page 1 was fetched again in the new order.
            waitFor(() -> !titles().isEmpty() && titles().get(0).equals(e[1]));
            grid.setSelection(9);
            waitFor(() -> titles().size() == 12);
            assertEquals(e[0], e[2], titles().get(11));
        }
    }

    // Pull to refresh reloads from page 1.
    @Test
    public void pullToRefreshReloadsProductList() throws Exception {
        openMen();
        GridViewWithHeaderAndFooter grid = main.findViewById(R.id.gvProducts);
        grid.setSelection(9);
        // A footer count of 0 means the list has no further page to load.
        waitFor(() -> titles().size() == 12 && grid.getFooterViewCount() == 0);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout_recycler_view);
        // Scrolls back to the top, where a pull is made.
        grid.setSelection(0); // the list is pulled at its top
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(MEN_PAGE_1, titles());
        // Reloading from page 1 adds the loading footer back, since more pages may follow.
        assertEquals("the loading row is back", 1, grid.getFooterViewCount());

        // Points the app at a closed port, so the refresh request fails.
        shopOutOfReach(); // no answer: the spinner still stops, the list stays
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(MEN_PAGE_1, titles());
    }

    // Today's Deals in a grid; pull to refresh loads them again.
    @Test
    public void todaysDealsPageAndRefresh() throws Exception {
        startApp();
        menu(2);
        waitFor(() -> titles().size() == 8);
        assertEquals("Midnight Vetiver", titles().get(0));
        GridView grid = main.findViewById(R.id.gvProducts);
        // A refresh installs a new adapter, so a different adapter object shows that the deals
        // were loaded again.
        ListAdapter before = grid.getAdapter();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout_recycler_view);
        pull(swipe);
        waitFor(() -> grid.getAdapter() != before && !swipe.isRefreshing());
        assertEquals(8, titles().size());

        shopOutOfReach();
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(8, titles().size());
    }

    // Header search -> results page; no match -> "No product found".
    @Test
    public void searchFromHeader() {
        startApp();
        View box = main.findViewById(R.id.searchDialog);
        // The search icon switches the search box between shown and hidden.
        main.findViewById(R.id.searchNavIcon).performClick();
        assertEquals(View.VISIBLE, box.getVisibility());
        ((EditText) main.findViewById(R.id.edt_home_searchbox)).setText("zzqx");
        main.findViewById(R.id.btn_home_search).performClick();
        // A search with no match raises a toast and doesn't change the page.
        waitFor(() -> "No product found".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) main.findViewById(R.id.edt_home_searchbox)).setText("vetiver");
        main.findViewById(R.id.btn_home_search).performClick();
        // A search with results opens FragShop holding only the matches.
        waitFor(() -> page() instanceof FragShop && titles().size() == 1);
        assertEquals("Midnight Vetiver", titles().get(0));
        // The sort spinner is hidden on search results.
        assertEquals(View.GONE, main.findViewById(R.id.sortSpinner).getVisibility());

        main.findViewById(R.id.searchNavIcon).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchDialog).getVisibility());
        main.findViewById(R.id.searchNavIcon).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.searchDialog).getVisibility());
    }

    // --- helpers ---

    private void openMen() {
        // Opens category Men through the side menu and waits for its first page.
        startApp();
        menu(1);
        tapParent("Men");
        waitFor(() -> titles().size() == 10);
        assertEquals(MEN_PAGE_1, titles());
    }

    /**
     * Clicks the TextView's parent, since the click listener sits on the row rather than on the
     * text.
     */
    private void tapParent(String text) {
        ((View) waitFor(() -> findText(main.getWindow().getDecorView(), text)).getParent()).performClick();
        idle();
    }

    private Fragment page() {
        // The fragment currently held in the page container.
        return main.getSupportFragmentManager().findFragmentById(R.id.pageComp);
    }

    /** The product titles in the shown product grid's adapter. */
    private List<String> titles() {
        List<String> out = new ArrayList<>();
        AdapterView<?> grid = main.findViewById(R.id.gvProducts);
        // A missing grid or adapter gives an empty list instead of an error, so waits can poll
        // before the page exists.
        if (grid != null && grid.getAdapter() != null) {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                // Items that aren't ProductModel are skipped.
                if (item instanceof ProductModel) {
                    out.add(((ProductModel) item).getProductTitle());
                }
            }
        }
        return out;
    }

    private View rowOf(String title) {
        GridView grid = main.findViewById(R.id.gvProducts);
        // A title that isn't listed gives index -1.
        return grid.getAdapter().getView(titles().indexOf(title), null, grid);
    }

    private static List<String> names(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is cast to CategoryItemModel; any other item type throws.
            out.add(((CategoryItemModel) adapter.getItem(i)).getMainMenu());
        }
        return out;
    }

    private static CategoryItemModel category(String id, String name) {
        // A category with only its id and name set.
        CategoryItemModel c = new CategoryItemModel();
        c.setMainMenuId(id);
        c.setMainMenu(name);
        return c;
    }

    /** Draws the window while the clock runs, as a device does, until the menu pane has slid open or shut. */
    private void settle(boolean open) {
        View decor = main.getWindow().getDecorView();
        // The bitmap takes the window's size, so the window must already have been laid out with a
        // non-zero width and height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 50 rounds of 20 ms each, one second of clock in all, before the assertion below
        // decides.
        for (int i = 0; i < 50 && main.getSlidingPaneLayout().isOpen() != open; i++) {
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(open, main.getSlidingPaneLayout().isOpen());
    }

    /** What the widget does when pulled down: shows the spinner and calls its refresh listener. */
    private static void pull(SwipeRefreshLayout swipe) {
        try {
            // The listener is kept in a private field, so reflection reaches it; if the field
            // doesn't exist, the test fails with an AssertionError.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            // The spinner is shown first, as a real pull does, so tests can wait for it to stop.
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Runs the work that the refresh listener posted to the main looper.
        idle();
    }
}
