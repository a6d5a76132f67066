/*
 * Robolectric tests that drive the launcher's home screen through its real views. They cover the
 * favourites grid and its text settings, the web search box, the quick-access dialog, drag and
 * drop between cells, folders and the all-apps button, and the folder popup. Before each test four
 * apps are installed, each with its own icon colour. home() saves a favourites string and starts
 * MainActivity, and gestures are then sent as touch, click, long-click and drag events. Assertions
 * read the shown labels, the saved favourites string and icon pixels compared with app colours.
 */
package com.quavatia.cubelauncher;

import static com.quavatia.cubelauncher.TestUtil.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatia.cubelauncher.launcher.MainActivity;
import com.quavatia.cubelauncher.launcher.folder.MyFolder;
import com.quavatia.cubelauncher.launcher.homescreen.AppDetail;
import com.quavatia.cubelauncher.launcher.settings.MyBehaviorPreMan;
import com.quavatia.cubelauncher.launcher.settings.MyPreMan;
import com.quavatia.cubelauncher.launcher.settings.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Package names of the four apps that installApps creates before each test; the favourites
     * strings are built from them.
     */
    private static final String MAPS = "com.example.maps", CAMERA = "com.example.camera", MAIL = "com.example.mail",
            BOOKS = "com.example.books";

    /**
     * Set by home(). grid(), launched() and openFolder() all read it, so each test has to call
     * home() first.
     */
    private MainActivity activity;

    @Before
    public void installApps() {
        TestUtil.installApp(MAPS, "Maps", Color.GREEN);
        TestUtil.installApp(CAMERA, "Camera", Color.RED);
        TestUtil.installApp(MAIL, "Mail", Color.BLUE);
        TestUtil.installApp(BOOKS, "Books", Color.YELLOW);
    }

    /**
     * Passing null keeps whatever favourites are already saved, which lets a test restart the
     * launcher over the state its earlier steps saved.
     */
    private GridView home(String favourites) {
        if (favourites != null) {
            TestUtil.setFavourites(favourites);
        }
        activity = TestUtil.startLauncher(false).get();
        // Drops the intents started during startup, so that later reads of the next started
        // activity see only what the test itself triggers.
        shadowOf(activity).clearNextStartedActivities();
        return grid();
    }

    private GridView grid() {
        return activity.findViewById(R.id.gvHomeScreen);
    }

    /**
     * Saves a new folder holding the given apps in order, and returns a MyFolder the test can
     * query afterwards.
     */
    private static MyFolder folder(String name, String... apps) {
        MyFolder folder = new MyFolder(context());
        folder.addFolder(name);
        for (String app : apps) {
            folder.addAppToFolder(name, app);
        }
        return folder;
    }

    /**
     * Resolves the folder's saved apps through the context and returns their shown labels in
     * folder order.
     */
    private static List<String> folderApps(MyFolder folder, String name) {
        List<String> labels = new ArrayList<>();
        for (AppDetail app : folder.getFolderAppDetailAppsList(name, context())) {
            labels.add(app.label.toString());
        }
        return labels;
    }

    private String launched() {
        // Throws if nothing was started. Tests that expect no launch therefore read the next
        // started activity directly and assert that it is null.
        return shadowOf(activity).getNextStartedActivity().getComponent().getPackageName();
    }

    private static int colour(View cell, int imageId) {
        // Samples pixel (1, 1) of the image's bitmap. Tests compare it with the colour each app
        // was installed with, to tell which app the image shows.
        return ((BitmapDrawable) ((ImageView) cell.findViewById(imageId)).getDrawable()).getBitmap().getPixel(1, 1);
    }

    private static void touch(View view, int action, View at) {
        // Sends one event 5 px inside the top-left corner of at. It uses at's left and top within
        // at's parent as coordinates for view, so the point lands on at when at is a child of
        // view, as grid cells are.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.getLeft() + 5, at.getTop() + 5, 0));
    }

    /** Long press, then the finger moves: the grid starts the drag of that cell. */
    private static View pickUp(GridView grid, int child) {
        View cell = grid.getChildAt(child);
        // The position passed is the adapter position, the first visible position plus the child
        // index, so the right entry is picked up even after a scroll.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, grid.getFirstVisiblePosition() + child, 0);
        touch(grid, MotionEvent.ACTION_MOVE, cell);
        return cell;
    }

    /**
     * Sends the events straight to the target and sends no ACTION_DRAG_ENDED. clip is the text the
     * drop carries; tests set it to the dragged entry's favourites key.
     */
    private static void drop(View target, View dragged, String clip) throws Exception {
        TestUtil.drag(target, DragEvent.ACTION_DRAG_STARTED, null, dragged);
        TestUtil.drag(target, DragEvent.ACTION_DRAG_ENTERED, null, dragged);
        TestUtil.drag(target, DragEvent.ACTION_DROP, clip, dragged);
    }

    private void openFolder(int position) {
        View cell = grid().getChildAt(position);
        // The touch comes before the click because the popup is placed around the touch point, as
        // the popup test checks. Idling then lets the fragment transaction run.
        touch(grid(), MotionEvent.ACTION_DOWN, cell);
        grid().performItemClick(cell, position, 0);
        TestUtil.idle();
    }

    @Test
    public void homeGridShowsSavedFavouritesWithTextSettingsAndLaunchesApps() {
        // Saves the folder so that the FOLDER___Games entry shows as a folder.
        folder("Games");
        // The text settings are saved before start so the grid is built with them.
        MyPreMan.setHomeScreenTextSize(context(), 12);
        MyPreMan.setHomescreenTextColor(context(), 255, 200, 0);
        MyPreMan.setHomeScreenTextStyle(context(), MyPreMan.TEXT_STYLE_BOLD);
        GridView grid = home(CAMERA + ",FOLDER___Games," + MAPS);

        assertEquals(Arrays.asList("Camera", "Games", "Maps"), TestUtil.labels(grid));
        for (int i = 0; i < 3; i++) {
            TextView label = TestUtil.label(grid.getChildAt(i));
            assertEquals(12f, label.getTextSize(), 0.01f);
            assertEquals(Color.rgb(255, 200, 0), label.getCurrentTextColor());
            assertEquals(Typeface.BOLD, label.getTypeface().getStyle());
        }
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        assertEquals(MAPS, launched());
        // Clicking the cell of a disabled app is expected to start nothing.
        TestUtil.disable(CAMERA);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void webSearchOpensGoogleWithTheEncodedQueryAndEmptiesTheBox() {
        home(null);
        EditText search = activity.findViewById(R.id.etSearchWeb);
        touch(search, MotionEvent.ACTION_DOWN, search);
        assertEquals(EditorInfo.IME_ACTION_SEARCH, search.getImeOptions());
        search.setText("cats and dogs");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Spaces in the query are encoded as %20, not as plus signs.
        assertEquals("https://www.google.com/search?q=cats%20and%20dogs", browser.getDataString());
        assertEquals("", search.getText().toString());
    }

    @Test
    public void emptyWebSearchOpensGoogleWithAnEmptyQuery() {
        home(null);
        EditText search = activity.findViewById(R.id.etSearchWeb);
        touch(search, MotionEvent.ACTION_DOWN, search);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Even an empty box opens a search, with an empty q parameter.
        assertEquals("https://www.google.com/search?q=", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A real tap in the middle of the screen, on the home area that holds no cell. */
    private GridView quickAccessBar() {
        View screen = activity.getWindow().getDecorView();
        // This is the centre of the window. The assertion below checks that it lies below the
        // grid's bottom edge, so the tap hits empty home area rather than a cell.
        float x = screen.getWidth() / 2f, y = screen.getHeight() / 2f;
        int[] grid = new int[2];
        grid().getLocationInWindow(grid);
        assertTrue(y > grid[1] + grid().getHeight());
        // A down event and an up event 50 ms later at the same point form a tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        TestUtil.idle();
        // The dialog's content view is the grid of quick-access items.
        return (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private void addFolder(GridView bar) {
        // Clicks the third item, "Add folder"; idling lets the grid refresh.
        bar.performItemClick(bar.getChildAt(2), 2, 0);
        TestUtil.idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void quickAccessBarOpensWallpaperAndSettingsAndAddsFolders() {
        folder("Games");
        home(MAPS + "," + CAMERA + "," + MAIL + "," + BOOKS + ",FOLDER___Games");
        GridView bar = quickAccessBar();
        assertEquals(Arrays.asList("Wallpaper", "Settings", "Add folder"), TestUtil.labels(bar));

        bar.performItemClick(bar.getChildAt(0), 0, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Wallpaper opens a chooser whose wrapped intent is ACTION_SET_WALLPAPER.
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        bar.performItemClick(bar.getChildAt(1), 1, 0);
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // New folders take the next free name, Folder and then Folder1. Each is appended after the
        // existing favourites and saved.
        addFolder(bar);
        assertEquals(Arrays.asList("Maps", "Camera", "Mail", "Books", "Games", "Folder"), TestUtil.labels(grid()));
        addFolder(quickAccessBar());
        assertEquals(Arrays.asList("Maps", "Camera", "Mail", "Books", "Games", "Folder", "Folder1"),
                TestUtil.labels(grid()));
        assertEquals(MAPS + "," + CAMERA + "," + MAIL + "," + BOOKS + ",FOLDER___Games,FOLDER___Folder,FOLDER___Folder1",
                TestUtil.favourites());
        assertTrue(new MyFolder(context()).existsFolderName("Folder1"));
    }

    @Test
    public void addFolderOnAnEmptyHomeShowsItAtOnce() {
        home(null);
        addFolder(quickAccessBar());
        // The new folder shows without a restart of the launcher.
        assertEquals(Arrays.asList("Folder"), TestUtil.labels(grid()));
        addFolder(quickAccessBar());
        assertEquals(Arrays.asList("Folder", "Folder1"), TestUtil.labels(grid()));
    }

    @Test
    public void draggingACellOntoAnotherSwapsOrPushesAndTheOrderStays() throws Exception {
        GridView grid = home(MAPS + "," + CAMERA + "," + MAIL);
        // With the default drag style the two cells swap. Dropping Maps from position 0 onto Mail
        // at position 2 turns Maps, Camera, Mail into Mail, Camera, Maps, and the new order is
        // saved.
        drop(grid.getChildAt(2), pickUp(grid, 0), MAPS);
        assertEquals(Arrays.asList("Mail", "Camera", "Maps"), TestUtil.labels(grid));
        assertEquals(MAIL + "," + CAMERA + "," + MAPS, TestUtil.favourites());

        // Style 1 pushes instead of swapping: Mail leaves position 0 and is put at position 2, so
        // Camera and Maps shift left.
        MyBehaviorPreMan.setHomescreenDragStyle(context(), 1);
        drop(grid.getChildAt(2), pickUp(grid, 0), MAIL);
        assertEquals(Arrays.asList("Camera", "Maps", "Mail"), TestUtil.labels(grid));

        // A restart that passes null keeps the saved order.
        assertEquals(Arrays.asList("Camera", "Maps", "Mail"), TestUtil.labels(home(null)));
    }

    @Test
    public void droppingAnAppOnAFolderMovesItIntoTheFolder() throws Exception {
        MyFolder folder = folder("Games");
        GridView grid = home(MAPS + "," + CAMERA + ",FOLDER___Games");
        // Maps, dropped from position 0 onto the Games cell, leaves home and the favourites
        // string, joins the folder, and becomes the folder cell's first preview image.
        drop(grid.getChildAt(2), pickUp(grid, 0), MAPS);

        assertEquals(Arrays.asList("Camera", "Games"), TestUtil.labels(grid));
        assertEquals(CAMERA + ",FOLDER___Games", TestUtil.favourites());
        assertEquals(Arrays.asList("Maps"), folderApps(folder, "Games"));
        assertEquals(Color.GREEN, colour(grid.getChildAt(1), R.id.iv_grid_folder_app1));
    }

    @Test
    public void folderCellsScrolledIntoViewShowAndTakeTheirOwnApps() throws Exception {
        StringBuilder favourites = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            // F0 to F7 hold three apps each and F8 to F15 hold only Camera. A reused folder cell
            // that kept images from an earlier folder would therefore show the wrong colours.
            folder("F" + i, i < 8 ? new String[]{MAIL, BOOKS, MAPS} : new String[]{CAMERA});
            favourites.append("FOLDER___F").append(i).append(',');
        }
        // as after a finger scroll; otherwise the grid jumps back to its selected first cell
        new android.app.Instrumentation().setInTouchMode(true);
        GridView grid = home(favourites + MAPS);
        // Scrolling 400 px brings F8 into view on reused cells. Its first image must be Camera's
        // red and its second image must be empty.
        grid.scrollListBy(400);
        TestUtil.idle();
        View f8 = grid.getChildAt(TestUtil.labels(grid).indexOf("F8"));
        assertEquals(Color.RED, colour(f8, R.id.iv_grid_folder_app1));
        assertNull(((ImageView) f8.findViewById(R.id.iv_grid_folder_app2)).getDrawable());
        // The last visible child is expected to be Maps, the final entry. Dropping it on F8 adds
        // it after Camera.
        drop(f8, pickUp(grid, grid.getChildCount() - 1), MAPS);
        assertEquals(Arrays.asList("Camera", "Maps"), folderApps(new MyFolder(context()), "F8"));
    }

    /** The first cell dragged onto the all-apps button: it shows the bin, then its own image again. */
    private void dropFirstCellOnAllApps(String clip) throws Exception {
        ImageView allApps = activity.findViewById(R.id.bShowAllApps);
        View cell = pickUp(grid(), 0);
        // The drag start goes to both the cell and the button. The button swaps to the delete bin
        // when the drag starts and back to the home button when it ends.
        TestUtil.drag(cell, DragEvent.ACTION_DRAG_STARTED, null, cell);
        TestUtil.drag(allApps, DragEvent.ACTION_DRAG_STARTED, null, cell);
        assertEquals(R.mipmap.deletebin, shadowOf(allApps.getDrawable()).getCreatedFromResId());
        TestUtil.drag(allApps, DragEvent.ACTION_DROP, clip, cell);
        TestUtil.drag(allApps, DragEvent.ACTION_DRAG_ENDED, null, cell);
        assertEquals(R.mipmap.homebutton, shadowOf(allApps.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void droppingOnTheAllAppsButtonRemovesAppsAndFolders() throws Exception {
        MyFolder folder = folder("Games", CAMERA);
        GridView grid = home(MAPS + ",FOLDER___Games");
        // Dropping an app removes its favourites entry. Dropping a folder also deletes the folder
        // record and leaves an empty favourites string.
        dropFirstCellOnAllApps(MAPS);
        assertEquals(Arrays.asList("Games"), TestUtil.labels(grid));
        assertEquals("FOLDER___Games", TestUtil.favourites());

        dropFirstCellOnAllApps("FOLDER___Games");
        assertEquals(Arrays.asList(), TestUtil.labels(grid));
        assertEquals("", TestUtil.favourites());
        assertFalse(folder.existsFolderName("Games"));
    }

    @Test
    public void folderPopupShowsItsAppsNearTheTouchAndLaunchesThem() {
        folder("Games", MAPS, CAMERA, MAIL, BOOKS);
        GridView grid = home(BOOKS + ",FOLDER___Games");
        View cell = grid.getChildAt(1);
        // The folder cell previews its apps in folder order: Maps in green, Camera in red, Mail in
        // blue.
        assertEquals(Color.GREEN, colour(cell, R.id.iv_grid_folder_app1));
        assertEquals(Color.RED, colour(cell, R.id.iv_grid_folder_app2));
        assertEquals(Color.BLUE, colour(cell, R.id.iv_grid_folder_app3));

        openFolder(1);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("folderfragment"));
        GridView popup = activity.findViewById(R.id.gvFolderView);
        List<String> apps = new ArrayList<>();
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            apps.add(((AppDetail) popup.getAdapter().getItem(i)).label.toString());
        }
        assertEquals(Arrays.asList("Maps", "Camera", "Mail", "Books"), apps);
        RelativeLayout.LayoutParams box = (RelativeLayout.LayoutParams) activity.findViewById(R.id.llFolderView)
                .getLayoutParams();
        // The popup is centred on the touch x, which is the cell's left plus 5. For example, a 300
        // px wide box over a cell at left 100 gets a left margin of 105 - 150 = -45.
        assertEquals(cell.getLeft() + 5 - box.width / 2, box.leftMargin);

        popup.performItemClick(popup.getChildAt(1), 1, 0);
        TestUtil.idle();
        // Tapping an app launches it and closes the popup.
        assertEquals(CAMERA, launched());
        assertNull(activity.getFragmentManager().findFragmentByTag("folderfragment"));

        openFolder(1);
        // An app disabled after the popup opened starts nothing when tapped.
        TestUtil.disable(MAIL);
        popup = activity.findViewById(R.id.gvFolderView);
        popup.performItemClick(popup.getChildAt(2), 2, 0);
        TestUtil.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editingTheFolderNameRenamesItUnlessAnAppHasThatName() {
        MyFolder folder = folder("Games", CAMERA);
        home(MAPS + ",FOLDER___Games");
        openFolder(1);
        EditText name = activity.findViewById(R.id.etFolderName);
        touch(name, MotionEvent.ACTION_DOWN, name);
        // Each text change is saved at once. The favourites entry and the folder record both move
        // to the new name, and the folder keeps its apps.
        name.setText("Work");
        assertEquals(MAPS + ",FOLDER___Work", TestUtil.favourites());
        assertEquals(Arrays.asList("Camera"), folderApps(folder, "Work"));
        assertFalse(folder.existsFolderName("Games"));

        // A name equal to an app's label is refused: the text turns red and the folder stays named
        // Work.
        name.setText("Maps");
        assertEquals(Color.RED, name.getCurrentTextColor());
        assertEquals(MAPS + ",FOLDER___Work", TestUtil.favourites());
        assertFalse(folder.existsFolderName("Maps"));
    }

    @Test
    public void draggingAnAppOutOfTheFolderPutsItOnHomeAndATapOutsideCloses() throws Exception {
        MyFolder folder = folder("Games", CAMERA, MAIL);
        home(MAPS + ",FOLDER___Games");
        openFolder(1);
        GridView popup = activity.findViewById(R.id.gvFolderView);
        View camera = popup.getChildAt(0);
        // A long click followed by a move starts dragging Camera out of the popup, and the drop
        // lands on the background behind it.
        popup.getOnItemLongClickListener().onItemLongClick(popup, camera, 0, 0);
        touch(popup, MotionEvent.ACTION_MOVE, camera);
        View background = activity.findViewById(R.id.rlFolderBackground);
        TestUtil.drag(background, DragEvent.ACTION_DRAG_STARTED, null, camera);
        TestUtil.drag(background, DragEvent.ACTION_DROP, CAMERA, camera);

        // The popup closes, and Camera leaves the folder and is appended to the end of both the
        // favourites and the grid.
        assertNull(activity.getFragmentManager().findFragmentByTag("folderfragment"));
        assertEquals(Arrays.asList("Mail"), folderApps(folder, "Games"));
        assertEquals(MAPS + ",FOLDER___Games," + CAMERA, TestUtil.favourites());
        assertEquals(Arrays.asList("Maps", "Games", "Camera"), TestUtil.labels(grid()));

        openFolder(1);
        // A tap on the background closes the popup and leaves home unchanged.
        activity.findViewById(R.id.rlFolderBackground).performClick();
        TestUtil.idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("folderfragment"));
        assertEquals(Arrays.asList("Maps", "Games", "Camera"), TestUtil.labels(grid()));
    }
}
