/*
 * Robolectric UI tests of the SDK's conversation list and message thread. They run in a real
 * activity under the light theme, against a local InstabugServer that serves its temp folder under
 * /files/. They check row order, the unread tint, sender names and icons, each row's view type,
 * attachment clicks and voice playback. They also check that a row reused for another item never
 * takes an image from a download started for its earlier item.
 */
package com.instabug.library.messages;

import static com.instabug.library.network.request.RequestsTest.await;
import static com.instabug.library.network.request.RequestsTest.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.instabug.library.IBGColorTheme;
import com.instabug.library.R;
import com.instabug.library.internal.assets.download.AssetManager;
import com.instabug.library.model.AssetType;
import com.instabug.library.model.Attachment;
import com.instabug.library.model.Conversation;
import com.instabug.library.model.ConversationType;
import com.instabug.library.model.Message;
import com.instabug.library.util.SdkThemeMapper;
import com.instabug.server.InstabugServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private InstabugServer server;
    private File served;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        served = tmp.newFolder();
        // startServer also points NetworkManager at this server; getBaseUrl plus /files/ and a
        // file name reaches a file written into served.
        server = startServer(served);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The light colour theme is applied before any presenter inflates rows, so every row
        // inflates with this theme's attributes.
        activity.setTheme(SdkThemeMapper.getThemeResource(IBGColorTheme.IBGColorThemeLight));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Attachments go into a mutable list, and the fourth Message argument is always null here.
     */
    private static Message message(String body, boolean mine, long time, Attachment... attachments) {
        return new Message(body, mine, time, null, new ArrayList<>(Arrays.asList(attachments)));
    }

    @Test
    public void conversationListShowsNewestFirstWithUnreadTinted() {
        ConversationsPresenter presenter = new ConversationsPresenter();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, presenter).commitNow();
        // Feedback holds one of the user's own messages, at 1000. Bug's newest message is at 3000
        // and is not the user's. So bug sorts first, shows its newest body and is tinted as
        // unread, while feedback, holding only the user's message, gets no background.
        Conversation feedback = new Conversation("1", "Support <help@example.org>", ConversationType.FEEDBACK, null,
                new ArrayList<>(Arrays.asList(message("Thanks", true, 1000))));
        Conversation bug = new Conversation("2", null, ConversationType.BUG, null,
                new ArrayList<>(Arrays.asList(message("Seen it", false, 3000), message("It crashed", true, 2000))));
        presenter.onConversationAdded(feedback);
        presenter.onConversationAdded(bug);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) presenter.getView();
        View newest = list.getChildAt(0);
        // The bug conversation has a null sender name, so its row shows the fixed team name
        // instead.
        assertEquals("Tempo SlowMo Team", ((TextView) newest.findViewById(R.id.instabug_txt_message_sender)).getText().toString());
        assertEquals("Seen it", ((TextView) newest.findViewById(R.id.instabug_txt_message_snippet)).getText().toString());
        assertEquals(R.drawable.instabug_ic_bug_dark, shadowOf(((ImageView) newest.findViewById(R.id.instabug_img_bug_type)).getDrawable()).getCreatedFromResId());
        assertEquals(0xFFE3F2FD, ((ColorDrawable) newest.findViewById(R.id.conversation_container).getBackground()).getColor());
        View older = list.getChildAt(1);
        // Only the text before the angle bracket is shown, trailing space included.
        assertEquals("Support ", ((TextView) older.findViewById(R.id.instabug_txt_message_sender)).getText().toString());
        assertEquals(R.drawable.instabug_ic_feedback_dark, shadowOf(((ImageView) older.findViewById(R.id.instabug_img_bug_type)).getDrawable()).getCreatedFromResId());
        assertNull(older.findViewById(R.id.conversation_container).getBackground());

        // Removing bug leaves a single item, conversation 1, once the posted update has run.
        presenter.onConversationRemoved(bug);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1", ((Conversation) list.getAdapter().getItem(0)).getId());
    }

    @Test
    public void threadShowsTextImageAndVoiceRowsMineAndTheirsAndAVoiceRowPlays() throws Exception {
        Files.write(new File(served, "photo.png").toPath(), new byte[]{1});
        Files.write(new File(served, "clip.ogg").toPath(), new byte[]{2});
        String photo = server.getBaseUrl() + "/files/photo.png";
        String clip = server.getBaseUrl() + "/files/clip.ogg";
        // Robolectric's media player gets info for the path the clip downloads to, taken from
        // AssetManager, so it can prepare the clip: 2000 ms long, ready after 10 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AssetManager.getEntity(activity, clip, AssetType.AUDIO).getFile().getPath()),
                new ShadowMediaPlayer.MediaInfo(2000, 10));
        // The thread lists oldest first. Rows 0 to 2 are the user's text, image and clip at 1000,
        // and rows 3 to 5 are the other side's at 2000. Own rows take view types 0, 2 and 4, the
        // other side 1, 3 and 5. Both clips, typed video/mp4 and application/octet-stream, get
        // voice rows.
        Conversation conversation = new Conversation("7", "Support", ConversationType.FEEDBACK, null, new ArrayList<>(Arrays.asList(
                message("Here you are", false, 2000, new Attachment(photo, null, "image/jpeg", false, 2000),
                        new Attachment(clip, null, "video/mp4", false, 2000)),
                message("My screen", true, 1000, new Attachment(photo, null, "image/png", true, 1000),
                        new Attachment(clip, null, "application/octet-stream", true, 1000)))));
        final String[] tapped = new String[1];
        // tapped keeps the URL that the presenter passes to its attachment-click callback.
        MessagesPresenter presenter = new MessagesPresenter(conversation, url -> tapped[0] = url);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, presenter).commitNow();
        // Opening the thread has already cleared its unread count.
        assertEquals(0, conversation.getUnreadCount());

        ListView list = presenter.messageList;
        View[] rows = new View[6];
        for (int i = 0; i < rows.length; i++) {
            // A null convertView makes the adapter inflate a new view for each position, so the
            // six rows stay separate.
            rows[i] = list.getAdapter().getView(i, null, list);
        }
        assertEquals(Arrays.asList(0, 2, 4, 1, 3, 5), Arrays.asList(presenter.messageAdapter.getItemViewType(0),
                presenter.messageAdapter.getItemViewType(1), presenter.messageAdapter.getItemViewType(2),
                presenter.messageAdapter.getItemViewType(3), presenter.messageAdapter.getItemViewType(4),
                presenter.messageAdapter.getItemViewType(5)));
        assertEquals("My screen", ((TextView) rows[0].findViewById(R.id.instabug_txt_message_body)).getText().toString());
        assertEquals("Here you are", ((TextView) rows[3].findViewById(R.id.instabug_txt_message_body)).getText().toString());
        // The sender avatar view is present on the other side's text row.
        assertNotNull(rows[3].findViewById(R.id.instabug_img_message_sender));
        ImageView theirImage = rows[4].findViewById(R.id.instabug_img_attachment);
        // The image must finish loading before the click, which then reports the attachment's URL.
        await(() -> theirImage.getDrawable() != null);
        theirImage.performClick();
        assertEquals(photo, tapped[0]);

        ImageView play = rows[5].findViewById(R.id.instabug_btn_play_audio);
        // The play button is shown and the progress bar hidden only once the clip is ready.
        // Clicking starts the presenter's player, marks attachment 5 as playing and swaps in the
        // pause icon.
        await(() -> play.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows[5].findViewById(R.id.instabug_audio_attachment_progress_bar).getVisibility());
        play.performClick();
        await(() -> presenter.mediaPlayer.isPlaying());
        assertTrue(((Attachment) presenter.messageAdapter.getItem(5)).isPlaying());
        assertEquals(R.drawable.instabug_ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** Waits until the asset at url is in the cache and its download's callback has run. */
    private void awaitCached(String url) throws Exception {
        await(() -> AssetManager.getEntity(activity, url, AssetType.IMAGE).getFile().length() > 0);
        // The file can be complete before its callback is posted, so after a short sleep the main
        // looper is run to deliver that callback.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRecycledConversationRowShowsOnlyItsOwnConversationsAvatar() throws Exception {
        Files.write(new File(served, "agent.png").toPath(), new byte[]{1});
        String agent = server.getBaseUrl() + "/files/agent.png";
        ConversationsPresenter presenter = new ConversationsPresenter();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, presenter).commitNow();
        // Conversation 1 is newer, so it takes position 0, and it is the only one with an avatar
        // URL. Its row is made, then rebound to conversation 2 before the avatar has downloaded;
        // the late download must leave that row's avatar empty.
        presenter.onConversationAdded(new Conversation("1", "Support", ConversationType.FEEDBACK, agent,
                new ArrayList<>(Arrays.asList(message("Thanks", true, 2000)))));
        presenter.onConversationAdded(new Conversation("2", "Support", ConversationType.BUG, null,
                new ArrayList<>(Arrays.asList(message("Seen it", true, 1000)))));
        ListView list = (ListView) presenter.getView();
        View row = list.getAdapter().getView(0, null, list);
        ImageView avatar = row.findViewById(R.id.instabug_img_message_sender);
        list.getAdapter().getView(1, row, list);
        awaitCached(agent);
        assertNull(avatar.getDrawable());

        // With the avatar cached, binding position 0 sets it at once without waiting, and
        // rebinding to position 1 clears it again.
        list.getAdapter().getView(0, row, list);
        assertNotNull(avatar.getDrawable());
        list.getAdapter().getView(1, row, list);
        assertNull(avatar.getDrawable());
    }

    @Test
    public void aFileAttachmentGetsAnImageRowAndARecycledRowKeepsItsNewImage() throws Exception {
        Files.write(new File(served, "old.png").toPath(), new byte[]{1});
        Files.write(new File(served, "new.png").toPath(), new byte[]{2});
        Files.write(new File(served, "log.pdf").toPath(), new byte[]{3});
        String old = server.getBaseUrl() + "/files/old.png";
        String pdf = server.getBaseUrl() + "/files/log.pdf";
        Attachment newImage = new Attachment(server.getBaseUrl() + "/files/new.png", null, "image/png", false, 1000);
        // The rows are the text, new.png and log.pdf. The pdf row still uses the image view, and
        // tapping it reports the pdf's URL.
        Conversation conversation = new Conversation("8", "Support", ConversationType.FEEDBACK, null, new ArrayList<>(Arrays.asList(
                message("Files", false, 1000, newImage, new Attachment(pdf, null, "application/pdf", false, 1000)))));
        final String[] tapped = new String[1];
        MessagesPresenter presenter = new MessagesPresenter(conversation, url -> tapped[0] = url);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, presenter).commitNow();
        ListView list = presenter.messageList;
        list.getAdapter().getView(2, null, list).findViewById(R.id.instabug_img_attachment).performClick();
        assertEquals(pdf, tapped[0]);

        View row = list.getAdapter().getView(1, null, list);
        ImageView image = row.findViewById(R.id.instabug_img_attachment);
        await(() -> image.getDrawable() != null);
        // A second adapter binds the same row first to old.png, which is not downloaded yet, and
        // then to new.png, which is already loaded. Once old.png's download finishes, the row must
        // still hold new.png's drawable.
        MessageAdapter adapter = new MessageAdapter(presenter, Arrays.asList(new Attachment(old, null, "image/png", false, 1000), newImage));
        adapter.getView(0, row, list);
        adapter.getView(1, row, list);
        Drawable shown = image.getDrawable();
        awaitCached(old);
        assertSame(shown, image.getDrawable());
    }
}
