/*
 * End-to-end tests of the growth-record publish screens, each run by a logged-in parent against
 * the test backend. openMenu taps the feed's floating button and builds the publish menu from the
 * intent that tap started. Each test then walks one path (diary, photos, height and weight, video)
 * by building every next screen from the intent the last one started, and checks the records table
 * and the reloaded feed. The failure tests swap a backend answer with backend.on and count
 * requests, so the first answer can be bad and the next one good.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.core.lib.utils.photo.AppPhotoGridActivity;
import com.core.lib.utils.photo.PhotoInfo;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.Store.Row;
import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.ijkplayer.activities.VideoActivity;
import ykbs.actioners.com.app.utils.small_video.PushVideoActivity;
import ykbs.actioners.com.app.utils.small_video.VideoPlayerActivity;
import ykbs.actioners.com.ykbs.app.fun.accompany.AccompanyTestBase;
import ykbs.actioners.com.ykbs.app.fun.accompany.view.ChangeNumberView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends AccompanyTestBase {
	/**
	 * The publish menu each test starts from; set only by openMenu.
	 */
	private NotesPubActivity menu;

	/** Logs in, opens the feed and its publish menu from the floating button. */
	private void openMenu() throws Exception {
		me = loginAs("13900000001", "secret");
		// No record exists yet, so the feed's first answer is awaited as zero rows.
		openFeed(0);
		tap(tabs.findViewById(R.id.bbsPubImageButton));
		// started pops the intent the tap queued, so this reads the menu start the button made;
		// its class is not asserted here, unlike open.
		menu = Robolectric.buildActivity(NotesPubActivity.class, started(tabs)).setup().get();
	}

	/**
	 * Pops the next intent that from started, asserts it targets type, and builds and sets up that
	 * activity from it; the step before must have started something, or intent is null and the
	 * call throws.
	 */
	private <T extends Activity> T open(Class<T> type, Activity from) {
		Intent intent = started(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * The top bar's right-hand action, which every publish screen here uses as its 发表 button.
	 */
	private void publish(Activity a) {
		a.findViewById(R.id.custom_topbar_new_right_layout).performClick();
	}

	/** After a publish the feed reloads (1 s later) and shows the new record on top. */
	private View newRecordInFeed() throws Exception {
		// later(1100) passes the 1 s delayed reload with 100 ms to spare, then the wait lets the
		// reload's answer land.
		later(1100);
		// Every test publishes exactly one record onto an empty feed, so one row means the reload
		// is shown.
		waitFor(() -> rows() == 1);
		return row(0);
	}

	/**
	 * Asserts the records table holds exactly one row and returns it, so call it only after a
	 * single publish.
	 */
	private Row record() {
		List<Row> rows = backend.store.table("records").rows;
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	@Test
	public void publishADiary() throws Exception {
		openMenu();
		menu.findViewById(R.id.notesLayout).performClick();
		NotesActivity notes = open(NotesActivity.class, menu);
		((EditText) notes.findViewById(R.id.contentEditText)).setText("first day");
		publish(notes);
		// The save answer arrives asynchronously, so the screen closes only once it is handled.
		waitFor(() -> notes.isFinishing());
		assertEquals("发表成功！", ShadowToast.getTextOfLatestToast());
		// The menu closes along with the diary screen, not just the screen that published.
		assertTrue(menu.isFinishing());
		assertEquals("first day", text(newRecordInFeed(), R.id.wordTextView));
	}

	/** Mends: the keyboard's Send uploads every picture, and 发表 does nothing while they upload. */
	@Test
	public void publishPhotosAndViewThemFullScreen() throws Exception {
		openMenu();
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			// Two small files named a.jpg and b.jpg, each holding its own name, are put in the
			// selection list as if the user had picked them.
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			FileOutputStream out = new FileOutputStream(f);
			out.write(name.getBytes());
			out.close();
			AppPhotoGridActivity.mSelectList.add(new PhotoInfo(f.getPath()));
		}
		menu.findViewById(R.id.photoLayout).performClick();
		PhotoActivity photo = open(PhotoActivity.class, menu);
		EditText content = (EditText) photo.findViewById(R.id.contentEditText);
		content.setText("park");
		content.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// one main-looper task at a time, to press 发表 right after the first picture's answer
		long end = System.currentTimeMillis() + 10000;
		while (photo.findViewById(R.id.id_progressbar01).getVisibility() != View.VISIBLE) {
			assertTrue(System.currentTimeMillis() < end);
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(5);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Pressed while the progress bar shows, so the press lands during the upload.
		publish(photo);
		waitFor(() -> photo.isFinishing());
		// Exactly two pictures are stored, so none went missing or was sent twice.
		assertEquals(2, ((List<?>) record().get("pics")).size());
		GridView grid = (GridView) newRecordInFeed().findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 is the second of two pictures; the pager counts from 1, so it shows 2/2.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// The feed lives in the tab activity, so the pager intent is read from tabs.
		ImagePagerActivity pager = open(ImagePagerActivity.class, tabs);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
	}

	/** Mend: an answer whose results is no object fails the publish, closing its dialog, and 发表 works again. */
	@Test
	public void photoPublishAnsweredWithoutAResultsObjectCanBeSentAgain() throws Exception {
		openMenu();
		AtomicInteger asked = new AtomicInteger();
		// The first answer carries results as an empty array and the second a proper object with
		// recordId 7, so only the second publish can succeed.
		backend.on("parent/saveRecordOne", r -> asked.incrementAndGet() == 1 ? "{\"states\":\"true\",\"results\":[]}"
				: BackendServer.ok(new Row().set("recordId", "7")));
		menu.findViewById(R.id.photoLayout).performClick();
		PhotoActivity photo = open(PhotoActivity.class, menu);
		((EditText) photo.findViewById(R.id.contentEditText)).setText("park");
		publish(photo);
		// Both halves are needed: the request was made and its dialog is gone, so the second press
		// is not swallowed by a showing dialog.
		waitFor(() -> asked.get() == 1 && !ShadowDialog.getLatestDialog().isShowing());
		publish(photo);
		waitFor(() -> photo.isFinishing());
		assertEquals("发表成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordHeightAndWeightAndChartThem() throws Exception {
		openMenu();
		menu.findViewById(R.id.bodyLayout).performClick();
		BodyActivity body = open(BodyActivity.class, menu);
		// The title fills in only when the screen's first answer is handled, so the inputs are set
		// after that.
		waitFor(() -> "Baby的身高体重".equals(text(body.getWindow().getDecorView(), R.id.babyNameTextView)));
		((ChangeNumberView) body.findViewById(R.id.changeHightsView)).setText("98");
		((ChangeNumberView) body.findViewById(R.id.changeWeightsView)).setText("15");
		body.findViewById(R.id.button).performClick();
		waitFor(() -> body.isFinishing());
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

		// A fresh screen loads the saved values back from the backend.
		BodyActivity again = Robolectric.buildActivity(BodyActivity.class).setup().get();
		ChangeNumberView height = (ChangeNumberView) again.findViewById(R.id.changeHightsView);
		waitFor(() -> "98".equals(height.getText()));
		assertEquals("15", ((ChangeNumberView) again.findViewById(R.id.changeWeightsView)).getText());
		LineData chart = ((LineChart) again.findViewById(R.id.spread_line_chart)).getData();
		// One measurement gives one x value; data set 0 holds heights and set 1 weights.
		assertEquals(1, chart.getXValCount());
		assertEquals(98f, chart.getDataSetByIndex(0).getYVals().get(0).getVal(), 0);
		assertEquals(15f, chart.getDataSetByIndex(1).getYVals().get(0).getVal(), 0);
		// The toast is checked straight after the click, without waiting, so the unchanged values
		// are caught with no answer awaited.
		again.findViewById(R.id.button).performClick();
		assertEquals("身高体重均没有变化不需要保存", ShadowToast.getTextOfLatestToast());
	}

	/** Mends: an answer with no results object, or with weights but no heights, leaves the screen working. */
	@Test
	public void bodyScreenTakesAnAnswerWithoutResultsOrHeights() throws Exception {
		me = loginAs("13900000001", "secret");
		AtomicInteger asked = new AtomicInteger();
		// The first query gets ok(null), with no results at all; the second gets an empty heights
		// list and one weight of 15.
		backend.on("parent/queryHeightWeight", r -> asked.incrementAndGet() == 1 ? BackendServer.ok(null)
				: BackendServer.ok(new Row().set("name", "Baby").set("heights", Arrays.asList())
						.set("weights", Arrays.asList(new Row().set("age", "1岁").set("weight", "15")))));
		// This screen is not kept; it only spends the first answer, which must not crash it.
		Robolectric.buildActivity(BodyActivity.class).setup();
		waitFor(() -> asked.get() == 1);
		BodyActivity body = Robolectric.buildActivity(BodyActivity.class).setup().get();
		// Weight alone fills in even though heights is empty.
		waitFor(() -> "15".equals(((ChangeNumberView) body.findViewById(R.id.changeWeightsView)).getText()));
		assertEquals("Baby的身高体重", text(body.getWindow().getDecorView(), R.id.babyNameTextView));
	}

	@Test
	public void recordPreviewAndPublishAVideoThenPlayItFromTheFeed() throws Exception {
		openMenu();
		// Camera and storage are granted up front so the recorder screen opens without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		menu.findViewById(R.id.videoLayout).performClick();
		MediaRecorderActivity recorder = open(MediaRecorderActivity.class, menu);
		// The preview is read from the recorder's own start, with no recording step driven by the
		// test.
		VideoPlayerActivity preview = open(VideoPlayerActivity.class, recorder);
		preview.findViewById(R.id.recordSureImageView).performClick();
		PushVideoActivity push = open(PushVideoActivity.class, preview);
		((EditText) push.findViewById(R.id.contentEditText)).setText("跑步");
		publish(push);
		waitFor(() -> push.isFinishing());
		// The stored URL is read before the feed check so the player's intent can be compared with
		// it.
		String videoUrl = record().s("videoUrl");
		assertEquals("跑步", record().s("content"));
		View row = newRecordInFeed();
		// A video record shows the image layout whose tap plays it.
		assertEquals(View.VISIBLE, row.findViewById(R.id.contentImageLayout).getVisibility());
		row.findViewById(R.id.contentImageView).performClick();
		VideoActivity player = open(VideoActivity.class, tabs);
		assertEquals(videoUrl, player.getIntent().getStringExtra("videoPath"));
	}
}
