/*
 * Robolectric tests of the folder store and of the favourites list that AppLoader saves and
 * reloads. They cover free folder names, folder membership and renames, and the comma-separated
 * favourites string that holds apps, FOLDER___ entries and widget entries. Fresh MyFolder and
 * AppLoader objects built over the shared test context read back what earlier objects saved.
 */
package com.quavatia.cubelauncher;

import static com.quavatia.cubelauncher.TestUtil.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import com.quavatia.cubelauncher.launcher.folder.MyFolder;
import com.quavatia.cubelauncher.launcher.homescreen.AppDetail;
import com.quavatia.cubelauncher.launcher.homescreen.AppLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouritesAndFoldersTest {

    /**
     * Turns each loaded entry into "name/label" so a whole list can be checked in one assertion.
     * For example, new AppDetail("Maps", "com.example.maps", null) reads back as
     * "com.example.maps/Maps", which shows that the constructor takes the label first.
     */
    private static List<String> entries(AppLoader loader) {
        List<String> entries = new ArrayList<>();
        for (AppDetail app : loader.getApps()) {
            entries.add(app.name + "/" + app.label);
        }
        return entries;
    }

    @Test
    public void foldersGetFreeNamesAndKeepTheirAppsThroughRemovalAndRename() {
        MyFolder folder = new MyFolder(context());
        assertEquals("Folder", folder.getValidFolderName("Folder"));
        // Adding "Folder" a second time stores it as "Folder1", which the steps below rely on.
        // With Folder and Folder1 both taken, the next free name is "Folder2".
        folder.addFolder("Folder");
        folder.addFolder("Folder");
        assertEquals("Folder2", folder.getValidFolderName("Folder"));

        folder.addAppToFolder("Folder1", "a");
        folder.addAppToFolder("Folder1", "b");
        folder.addAppToFolder("Folder1", "c");
        folder.removeAppFromFolder("Folder1", "b");
        // Removing an app that the folder does not hold is expected to change nothing.
        folder.removeAppFromFolder("Folder1", "x");
        folder.editFolderName("Folder1", "Work");
        assertFalse(folder.existsFolderName("Folder1"));
        // A folder's app list reads back with a leading empty entry, so an empty folder gives
        // [""]. Here "a" and "c" keep their order after "b" leaves, and the rename carries them
        // over to "Work".
        assertEquals(Arrays.asList("", "a", "c"), folder.getFolderAppsList("Work"));
        assertEquals(Arrays.asList(""), folder.getFolderAppsList("Folder"));
    }

    @Test
    public void favouritesKeepAppsFoldersAndWidgetsInOrder() {
        TestUtil.installApp("com.example.maps", "Maps", Color.GREEN);
        TestUtil.installApp("com.example.mail", "Mail", Color.BLUE);
        // When no favourites are saved, the loader's list is null rather than empty.
        assertNull(new AppLoader(context(), false).getApps());

        AppLoader loader = new AppLoader(context(), false);
        loader.addFavouriteApp(new AppDetail("Maps", "com.example.maps", null));
        loader.addFavouriteApp(new AppDetail("Games", "FOLDER___Games", null));
        loader.addFavouriteApp(new AppDetail("42", "xyzWidget", null));
        loader.addFavouriteApp(new AppDetail("Mail", "com.example.mail", null));
        // Entries are joined by commas in the order they were added. A widget entry is saved as
        // its name, then "-.-", then its label, which here is "42".
        assertEquals("com.example.maps,FOLDER___Games,xyzWidget-.-42,com.example.mail", TestUtil.favourites());
        // A new loader reads the saved string back and recovers the widget label from the text
        // after "-.-".
        loader = new AppLoader(context(), false);
        assertEquals(Arrays.asList("com.example.maps/Maps", "FOLDER___Games/Games", "xyzWidget/42",
                "com.example.mail/Mail"), entries(loader));

        loader.editFavouriteApp("FOLDER___Games", "Work");
        assertEquals("com.example.maps,FOLDER___Work,xyzWidget-.-42,com.example.mail", TestUtil.favourites());
        // "Games" no longer exists after the rename, so this edit fails and shows a toast.
        loader.editFavouriteApp("FOLDER___Games", "Play");
        assertEquals("Folder not found", ShadowToast.getTextOfLatestToast());

        loader.deleteFavouriteApp("FOLDER___Work");
        // Once the folder is gone the list is maps, widget, mail, so index 1 removes the widget.
        loader.deleteFavouriteApp(1);
        assertEquals("com.example.maps,com.example.mail", TestUtil.favourites());
    }

    @Test
    public void appsNoLongerInstalledAreDroppedOnLoad() {
        TestUtil.installApp("com.example.maps", "Maps", Color.GREEN);
        TestUtil.setFavourites("com.example.gone,com.example.maps");
        AppLoader loader = new AppLoader(context(), false);
        assertEquals(Arrays.asList("com.example.maps/Maps"), entries(loader));
        // Saving the pruned list writes back just the installed app.
        loader.saveFavorites(loader.getApps());
        assertEquals("com.example.maps", TestUtil.favourites());
    }
}
