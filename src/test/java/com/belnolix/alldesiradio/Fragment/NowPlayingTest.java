/*
 * Checks what happens once a station plays. Both song labels must show the stream's title, and the
 * album-art lookup prints its answer to standard output. captureOut and restoreOut swap System.out
 * around each test, so tests wait on the captured text as well as on the labels. Rows are tapped
 * on the home Top 10 list or the recent tab, and the player's next button moves to the following
 * station.
 */
package com.belnolix.alldesiradio.Fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.belnolix.alldesiradio.Activity.MainActivity;
import com.belnolix.alldesiradio.AppTestBase;
import com.belnolix.alldesiradio.R;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The ICY stream title in both song labels and the Last.fm album art lookup. */
public class NowPlayingTest extends AppTestBase {

    /**
     * When art is found, the printout holds ART immediately followed by LARGE, so tests search for
     * the two joined together.
     */
    private static final String ART = "----response album art----";
    private static final String LARGE = "http://api.example/alldesiradios/images/album.png?size=large";
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream console;

    @Before
    public void captureOut() {
        console = System.out;
        // autoflush is on, so each println reaches the buffer at once and waitUntil can see it.
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOut() {
        System.setOut(console);
    }

    private MainActivity homeLoaded() {
        MainActivity activity = startMain();
        waitUntil(() -> itemCount(activity.findViewById(R.id.list_top)) > 0
                && itemCount(activity.findViewById(R.id.list_recently)) > 0);
        return activity;
    }

    /**
     * Both the card label and the full player label must equal text; an empty string checks that
     * both were cleared.
     */
    private boolean labelsAre(String text) {
        return text.contentEquals(MainActivity.card_song_name.getText())
                && text.contentEquals(MainActivity.song_name_player.getText());
    }

    @Test
    public void homeTapShowsStreamTitleAndPrintsAlbumArt() {
        MainActivity activity = homeLoaded();
        tapRow(activity, activity.findViewById(R.id.list_top), 0); // Mumbai Local FM
        // The lookup completes asynchronously, so the test waits on the printed output rather than
        // checking it once.
        waitUntil(() -> out.toString().contains(ART + LARGE));
        assertTrue(labelsAre("Nisha Kapoor - Marine Drive"));
    }

    @Test
    public void unknownTrackPrintsNoImage() {
        MainActivity activity = homeLoaded();
        tapRow(activity, activity.findViewById(R.id.list_top), 1); // Golden Temple Gurbani
        waitUntil(() -> out.toString().contains("Track not found"));
        assertTrue(labelsAre("Harjit Gill - Shabad Kirtan"));
        // For a track the lookup does not find, no art line may be printed at all.
        assertFalse(out.toString().contains(ART));
    }

    @Test
    public void nextInPlayerLooksUpTheNextStationsTrack() {
        MainActivity activity = homeLoaded();
        tapRow(activity, activity.findViewById(R.id.list_top), 1); // its track has no image
        // next moves to the following Top 10 position, which must start a new title and art lookup
        // for that station.
        activity.findViewById(R.id.next).performClick(); // top ten position 2: Marina Waves
        waitUntil(() -> out.toString().contains(ART + LARGE));
        assertTrue(labelsAre("Lakshmi Iyer - Kadal Kaatru"));
    }

    @Test
    public void titleWithoutDashClearsLabelsAndUrlTextIsRemoved() {
        MainActivity activity = homeLoaded();
        MainActivity.bottomTabLayout.selectTab(R.id.recent);
        waitUntil(() -> shown(activity) instanceof RecentadFragment && itemCount(activity.findViewById(R.id.recycletopt)) > 10);
        RecyclerView list = activity.findViewById(R.id.recycletopt);
        tapRow(activity, list, 3); // Clifton Radio
        waitUntil(() -> labelsAre("Sana Qureshi - Saahil"));
        tapRow(activity, list, 7); // Sea Link Sounds: "Station jingle"
        // A title with no dash clears both labels instead of keeping the previous song.
        waitUntil(() -> labelsAre(""));
        tapRow(activity, list, 10); // Raj Path Radio: its title carries "StreamUrl=" and a URL
        // The "StreamUrl=" part and the URL after it are dropped; the trailing space in the
        // expected text is what remains.
        waitUntil(() -> labelsAre("Imran Sethi - Chandni Raat "));
    }
}
