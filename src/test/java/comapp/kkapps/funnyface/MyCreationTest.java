/*
 * Robolectric tests of the MyCreation grid of saved videos. Each test may seed the video folder
 * with empty .mp4 files, build the activity, and wait for the grid's adapter. It then lays out the
 * grid so view holders exist and drives taps on rows, their popup menus and the confirmation
 * dialog. grid() must run before menu(), and press() acts on the dialog that a menu choice has
 * just shown.
 */
package comapp.kkapps.funnyface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The grid of saved videos. */
@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder the activity is expected to list: the app folder, then the video folder, under
     * the emulated external storage.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(),
            app.getString(R.string.app_folder_name) + "/" + app.getString(R.string.vid_folder_name));

    /**
     * Returns the folder's listing reversed, and the first test treats that array as the grid's
     * row order. File.listFiles promises no order, so the expectation follows the listing rather
     * than the numbers in the names.
     */
    private File[] saveVideos() throws Exception {
        folder.mkdirs();
        for (String name : new String[]{"FunnyFace_1.mp4", "FunnyFace_2.mp4", "FunnyFace_3.mp4"}) {
            // Zero-length files suffice, since only names and paths are checked.
            new File(folder, name).createNewFile();
        }
        List<File> files = new ArrayList<>(Arrays.asList(folder.listFiles()));
        Collections.reverse(files);
        return files.toArray(new File[0]);
    }

    /**
     * RecyclerView makes view holders only during layout; without measure and layout,
     * findViewHolderForAdapterPosition returns null. A 2000 px height leaves room for all three
     * rows.
     */
    private static RecyclerView grid(MyCreation creation) throws Exception {
        RecyclerView grid = (RecyclerView) creation.findViewById(R.id.gridView);
        // Wait.until idles the main looper between checks, so an adapter set from posted work
        // still appears.
        Wait.until("the grid", () -> grid.getAdapter() != null);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 2000);
        return grid;
    }

    /** Picks the item of the row's menu, as a tap on the list of the popup that it shows. */
    private void menu(RecyclerView grid, int position, int item) {
        // Robolectric records the latest PopupWindow, whose content view is the ListView of menu
        // entries.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_more).performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Clicks the entry whose id matches; if none matches nothing is clicked and the caller's
        // assertions fail.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
                list.performItemClick(null, i, i);
            }
        }
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs what the button handler posted, such as removing the row, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsShowTheTitlesInTheCodesOrderAndATapOpensThePlayer() throws Exception {
        File[] files = saveVideos();
        MyCreation creation = Robolectric.buildActivity(MyCreation.class).setup().get();
        RecyclerView grid = grid(creation);
        assertEquals(3, grid.getAdapter().getItemCount());
        for (int i = 0; i < files.length; i++) {
            TextView title = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv);
            // A title is the file name without ".mp4", e.g. FunnyFace_2.mp4 shows as FunnyFace_2.
            assertEquals(files[i].getName().replace(".mp4", ""), title.getText().toString());
        }
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivVideoThumb).performClick();
        // getNextStartedActivity pops the intent Robolectric recorded, or gives null if nothing
        // was started.
        Intent play = shadowOf(creation).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(files[1].getPath(), play.getStringExtra("KEY_LINK_VIDEO"));
        assertEquals(1, play.getIntExtra("pos", -1));
        assertEquals(files[1].getName(), ((CreatedGridviewItem) play.getSerializableExtra("model")).video_name);
        // The activity is expected to finish itself after opening the player.
        assertTrue(creation.isFinishing());
    }

    @Test
    public void deleteAsksFirstAndOnlyOkRemovesTheFileAndItsRow() throws Exception {
        File[] files = saveVideos();
        RecyclerView grid = grid(Robolectric.buildActivity(MyCreation.class).setup().get());

        menu(grid, 0, R.id.menu_delete);
        // Cancel must leave both the file and its row.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(files[0].exists());
        assertEquals(3, grid.getAdapter().getItemCount());

        menu(grid, 0, R.id.menu_delete);
        // Only OK deletes, so the row count drops from 3 to 2.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(files[0].exists());
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void shareOffersTheFileToOtherApps() throws Exception {
        File[] files = saveVideos();
        MyCreation creation = Robolectric.buildActivity(MyCreation.class).setup().get();
        menu(grid(creation), 2, R.id.menu_share);
        Intent chooser = shadowOf(creation).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(files[2]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aMissingFolderGivesAnEmptyGridAndBackLeadsHome() throws Exception {
        // saveVideos is not called, so the folder may not exist and the grid must come up empty
        // rather than fail.
        MyCreation creation = Robolectric.buildActivity(MyCreation.class).setup().get();
        assertEquals(0, grid(creation).getAdapter().getItemCount());
        // The back icon is expected to open StartActivity.
        creation.findViewById(R.id.iv_back).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
    }
}
