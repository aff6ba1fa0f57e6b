/*
 * Robolectric tests that launch MainActivity with two RE records and two image records passed as
 * parallel extra arrays, while an ApiServer started before each test answers delete calls and
 * serves image files. Each test builds rows through the list adapters, clicks their icons, and
 * checks the resulting dialogs, toasts, started intents and row counts. The delete tests move
 * AppConstant.URLlink1 between an untrusted name, the real address and a stopped server, so one
 * test covers TLS failure, refusal, success and a dead connection.
 */
package com.garvinia.apcrda;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvinia.apcrda.activity.EditREActivity;
import com.garvinia.apcrda.activity.MainActivity;
import com.garvinia.apcrda.activity.MapShowingActivity;
import com.garvinia.apcrda.common.constants.AppConstant;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ApiServer server;
	private MainActivity activity;

	// The stand-in holds RE 11 and image 21; the records carry RE 12 and image 22 too
	@Before
	public void start() throws Exception {
		// The device trusts the stand-in's certificate, made for 127.0.0.1
		System.setProperty("javax.net.ssl.trustStore", "stubs/key.p12");
		// Must match the password ApiServer uses to open the same stubs/key.p12 file.
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		// Only photo1.png is held, so the files server answers 404 for photo2.png.
		server = new ApiServer(new int[] {11}, new int[] {21}, new String[] {"photo1.png"});
		// URLlink1 is a static field, so this redirects the app's API calls for the rest of the
		// JVM until the next test's setup overwrites it.
		AppConstant.URLlink1 = server.apiUrl();
		// Registers Picasso's provider under this app's authority so Picasso has a Context for
		// loading the row images.
		Robolectric.setupContentProvider(PicassoProvider.class, "com.garvinia.apcrda.com.squareup.picasso");
		// Index i of every array describes the same row; the second image's 0.0 coordinates and
		// the second RE's empty page side drive the gallery and zero-side cases below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("CreatedBy", new String[] {"Ravi", "Sita"}).putExtra("RENo", new String[] {"RE-11", "RE-12"})
				.putExtra("BookNo", new String[] {"3", "4"}).putExtra("ReDate", new String[] {"05/03/2024", "06/03/2024"})
				.putExtra("PageNo", new int[] {7, 9}).putExtra("PageSide", new String[] {"B", ""}).putExtra("ReID", new int[] {11, 12})
				.putExtra("ReFromDate", new String[] {"01/03/2024", "01/03/2024"}).putExtra("ReToDate", new String[] {"31/03/2024", "31/03/2024"})
				.putExtra("attachment", new String[] {server.filesUrl(), server.filesUrl()})
				.putExtra("attachmentname", new String[] {"photo1.png", "photo2.png"}).putExtra("Remark", new String[] {"Front", "Wall"})
				.putExtra("Latitute", new String[] {"16.5", "0.0"}).putExtra("Langitute", new String[] {"80.6", "0.0"}).putExtra("ID", new int[] {21, 22});
		// setup() takes the activity through create, start, resume and layout, so both ListViews
		// have laid-out child rows.
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@After
	public void stop() {
		// Frees both ports; the delete tests have already stopped the server once by this point.
		server.stop();
	}

	/**
	 * Asks the adapter for a fresh view with nothing to recycle, so the row reflects the adapter's
	 * current data even before the ListView lays out again.
	 */
	private View row(int list, int position) {
		ListView listView = activity.findViewById(list);
		return listView.getAdapter().getView(position, null, listView);
	}

	/**
	 * Reads the count from the adapter, so a removal shows here as soon as the adapter's data
	 * changes.
	 */
	private int count(int list) {
		return ((ListView) activity.findViewById(list)).getAdapter().getCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the icon and takes the newest dialog Robolectric recorded; the cast fails if that
	 * dialog is not an androidx AlertDialog.
	 */
	private static AlertDialog ask(View row, int icon, String title) {
		row.findViewById(icon).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
		return dialog;
	}

	// Says Yes to the delete icon's question and waits for the answer's toast
	private static String yes(View row, int icon, String title) throws InterruptedException {
		// The toast count before the click lets the loop tell the answer's toast from earlier
		// ones.
		int shown = ShadowToast.shownToastCount();
		ask(row, icon, title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls up to 400 times at 25 ms, about 10 seconds, idling the main looper each pass so
		// the posted result can show its toast; with no new toast the latest old one is returned
		// and the caller's assertion fails.
		for (int i = 0; i < 400 && ShadowToast.shownToastCount() == shown; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	private static void waitForImage(ImageView image) throws InterruptedException {
		// Up to 40 passes of 50 ms real sleep and 250 ms of looper time give the image load about
		// 2 seconds of real time and 10 of simulated time.
		for (int i = 0; i < 40 && image.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		assertNotNull(image.getDrawable());
	}

	@Test
	public void reRowsShowTheirValuesAndAnEmptySideAsZero() {
		View row = row(R.id.reList, 0);
		assertEquals("Ravi", text(row, R.id.txt1));
		assertEquals("RE No. : RE-11", text(row, R.id.txt2));
		assertEquals("Book No. : 3", text(row, R.id.txt3));
		assertEquals("RE Date : 05/03/2024", text(row, R.id.txt4));
		assertEquals("Page No. : 7-B", text(row, R.id.txt5));
		// An empty page side shows as 0, giving 9-0 for the second RE.
		assertEquals("Page No. : 9-0", text(row(R.id.reList, 1), R.id.txt5));
	}

	@Test
	public void deleteREAsksThenDeletesOnTheServer() throws Exception {
		// Cancelling sends nothing, so both rows stay.
		ask(row(R.id.reList, 0), R.id.deleteRE, "Delete RE").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, count(R.id.reList));
		// Under a name that its certificate doesn't carry, the server isn't trusted
		AppConstant.URLlink1 = server.apiUrl().replace("127.0.0.1", "localhost");
		// The certificate check fails before any request is handled, and the app reports it with
		// the same message as the refused connection at the end.
		assertEquals("Failed to Delete RE: Unable to get a valid response", yes(row(R.id.reList, 0), R.id.deleteRE, "Delete RE"));
		assertEquals(2, count(R.id.reList));
		AppConstant.URLlink1 = server.apiUrl();
		// RE 12 is not held, so the server answers Status 0 and its Status_Message follows the
		// app's failure prefix; the row stays.
		assertEquals("Failed to Delete RE: No RE with id 12", yes(row(R.id.reList, 1), R.id.deleteRE, "Delete RE"));
		assertEquals(2, count(R.id.reList));
		// RE 11 is held; the success toast uses the app's own text rather than the server's
		// message, and the deleted row goes, moving RE-12 to position 0.
		assertEquals("RE deleted successfully", yes(row(R.id.reList, 0), R.id.deleteRE, "Delete RE"));
		assertEquals(1, count(R.id.reList));
		assertEquals("RE No. : RE-12", text(row(R.id.reList, 0), R.id.txt2));
		// With the server down the connection fails, giving the generic failure and leaving the
		// last row in place.
		server.stop();
		assertEquals("Failed to Delete RE: Unable to get a valid response", yes(row(R.id.reList, 0), R.id.deleteRE, "Delete RE"));
		assertEquals(1, count(R.id.reList));
	}

	@Test
	public void editREOpensTheEditScreenWithTheRE() {
		// Row 1 is RE-12; the click should start EditREActivity carrying that record's values.
		row(R.id.reList, 1).findViewById(R.id.editRE).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditREActivity.class.getName(), started.getComponent().getClassName());
		EditREActivity edit = Robolectric.buildActivity(EditREActivity.class, started).setup().get();
		assertEquals("RE-12", ((EditText) edit.findViewById(R.id.edtRENo)).getText().toString());
		assertEquals("4", ((EditText) edit.findViewById(R.id.edtBookNo)).getText().toString());
		assertEquals("9", ((EditText) edit.findViewById(R.id.edtPageNo)).getText().toString());
		// The empty page side arrives unchanged here, unlike the list's 0.
		assertEquals("", ((EditText) edit.findViewById(R.id.edtPageSide)).getText().toString());
		assertEquals("06/03/2024", ((EditText) edit.findViewById(R.id.edtReDate)).getText().toString());
	}

	@Test
	public void imageRowsShowLocatedAndGalleryImages() throws Exception {
		// Picasso loads into the ListView's own laid-out child, not into the detached views row()
		// builds, so the wait uses getChildAt(0).
		ImageView thumbnail = ((ListView) activity.findViewById(R.id.imageList)).getChildAt(0).findViewById(R.id.imageView10);
		waitForImage(thumbnail);
		View located = row(R.id.imageList, 0);
		assertEquals("photo1.png", text(located, R.id.textView11));
		assertEquals("Front", text(located, R.id.txtRemarks));
		assertEquals("Lat: 16.5", text(located, R.id.textView42));
		assertEquals("Lang: 80.6", text(located, R.id.textView43));
		// Row 0 has real coordinates, so its map icon is visible; row 1's 0.0 coordinates hide it
		// and replace the position with the gallery text.
		assertEquals(View.VISIBLE, located.findViewById(R.id.imageView12).getVisibility());
		View gallery = row(R.id.imageList, 1);
		assertEquals("Image uploaded from gallery/web.", text(gallery, R.id.textView42));
		assertEquals("", text(gallery, R.id.textView43));
		assertEquals(View.GONE, gallery.findViewById(R.id.imageView12).getVisibility());
	}

	@Test
	public void mapIconShowsThePointOrTheGalleryToast() {
		row(R.id.imageList, 0).findViewById(R.id.imageView12).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The started intent is replayed into MapShowingActivity, which joins the Latitute and
		// Langitute extras into one text.
		MapShowingActivity map = Robolectric.buildActivity(MapShowingActivity.class, started).setup().get();
		assertEquals("Lat: 16.5\nLang: 80.6", ((TextView) map.findViewById(R.id.txtPoint)).getText().toString());
		row(R.id.imageList, 1).findViewById(R.id.imageView12).performClick();
		// Row 1 starts nothing and only shows a toast.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("Unable to locate position as this photo uploaded from gallery/web.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void imagePopupShowsTheImageAndItsPosition() throws Exception {
		row(R.id.imageList, 0).findViewById(R.id.imageView10).performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("photo1.png", ((TextView) popup.findViewById(R.id.textTitle)).getText().toString());
		assertEquals("Lat: 16.5", ((TextView) popup.findViewById(R.id.textLat)).getText().toString());
		// The popup labels longitude Long:, while the row uses Lang:.
		assertEquals("Long: 80.6", ((TextView) popup.findViewById(R.id.textLng)).getText().toString());
		waitForImage(popup.findViewById(R.id.image));
		row(R.id.imageList, 1).findViewById(R.id.imageView10).performClick();
		popup = ShadowDialog.getLatestDialog();
		assertEquals("Image uploaded from gallery/web.", ((TextView) popup.findViewById(R.id.textLat)).getText().toString());
		// For a gallery image the popup puts the gallery text in the latitude field and hides the
		// longitude field.
		assertEquals(View.GONE, popup.findViewById(R.id.textLng).getVisibility());
	}

	@Test
	public void deleteImageDeletesOnTheServer() throws Exception {
		// Under a name that its certificate doesn't carry, the server isn't trusted
		AppConstant.URLlink1 = server.apiUrl().replace("127.0.0.1", "localhost");
		// Same sequence as the RE delete test, less the cancel step: TLS failure, unheld image 22,
		// success on image 21, then a stopped server.
		assertEquals("Failed to delete image: Unable to get a valid response", yes(row(R.id.imageList, 0), R.id.deleteImage, "Delete Image"));
		assertEquals(2, count(R.id.imageList));
		AppConstant.URLlink1 = server.apiUrl();
		assertEquals("Failed to delete image: No image with id 22", yes(row(R.id.imageList, 1), R.id.deleteImage, "Delete Image"));
		assertEquals(2, count(R.id.imageList));
		assertEquals("Image deleted successfully", yes(row(R.id.imageList, 0), R.id.deleteImage, "Delete Image"));
		assertEquals(1, count(R.id.imageList));
		// With image 21 gone, photo2.png moves to position 0.
		assertEquals("photo2.png", text(row(R.id.imageList, 0), R.id.textView11));
		server.stop();
		// Only the toast is checked after the server stops.
		assertEquals("Failed to delete image: Unable to get a valid response", yes(row(R.id.imageList, 0), R.id.deleteImage, "Delete Image"));
	}
}
