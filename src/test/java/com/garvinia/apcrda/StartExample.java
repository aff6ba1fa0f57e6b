/*
 * Runs MainActivity against an ApiServer that holds every RE and image name passed in, and prints
 * each row's texts instead of asserting anything. The h1000dp qualifier gives a screen tall enough
 * for the ListViews to lay out both rows, which the printing needs because it walks laid-out
 * children only. Each output line lists the row's TextView texts and the resource names of its
 * visible ImageViews, flagging unloaded images as empty.
 */
package com.garvinia.apcrda;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinia.apcrda.activity.MainActivity;
import com.garvinia.apcrda.common.constants.AppConstant;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apistub.ApiServer;

import static org.robolectric.Shadows.shadowOf;

// The start example: the host's part. It starts the API's stand-in with its records, points
// AppConstant.URLlink1 at it, launches MainActivity with the same records and prints each row.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StartExample {
	@Test
	public void start() throws Exception {
		// Unlike MainActivityTest, the server holds both REs and both image names, so no delete or
		// file request for these rows is refused.
		ApiServer server = new ApiServer(new int[] {101, 102}, new int[] {7, 8}, new String[] {"photo1.png", "photo2.png"});
		AppConstant.URLlink1 = server.apiUrl();
		Robolectric.setupContentProvider(PicassoProvider.class, "com.garvinia.apcrda.com.squareup.picasso");
		// Supplies every extra MainActivity reads, including MinDate, MaxDate, WODate, psWOID and
		// ProposalID_val, which MainActivityTest leaves at null or 0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("CreatedBy", new String[] {"Ravi Kumar", "Sita Devi"})
				.putExtra("RENo", new String[] {"RE-101", "RE-102"})
				.putExtra("BookNo", new String[] {"12", "13"})
				.putExtra("ReDate", new String[] {"05/03/2024", "06/03/2024"})
				.putExtra("PageNo", new int[] {4, 9})
				.putExtra("PageSide", new String[] {"A", ""})
				.putExtra("ReID", new int[] {101, 102})
				.putExtra("ReFromDate", new String[] {"01/03/2024", "01/03/2024"})
				.putExtra("ReToDate", new String[] {"31/03/2024", "31/03/2024"})
				.putExtra("MinDate", "01/01/2024").putExtra("MaxDate", "31/12/2024").putExtra("WODate", "01/01/2024")
				.putExtra("psWOID", 5001L).putExtra("ProposalID_val", 42)
				.putExtra("attachment", new String[] {server.filesUrl(), server.filesUrl()})
				.putExtra("attachmentname", new String[] {"photo1.png", "photo2.png"})
				.putExtra("Latitute", new String[] {"16.5062", "0.0"})
				.putExtra("Langitute", new String[] {"80.6480", "0.0"})
				.putExtra("Remark", new String[] {"Site front", "Boundary wall"})
				.putExtra("ID", new int[] {7, 8});
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ListView images = activity.findViewById(R.id.imageList);
		// Waits at most 20 passes for the first thumbnail without asserting; if it never loads,
		// the printout marks it as empty.
		for (int i = 0; i < 20 && ((ImageView) images.getChildAt(0).findViewById(R.id.imageView10)).getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		}
		print(activity.findViewById(R.id.reList));
		print(images);
		server.stop();
	}

	private static void print(ListView list) {
		// getChildCount counts only rows the ListView has laid out, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println(texts(list.getChildAt(i)));
		}
	}

	/**
	 * Flattens a view tree depth-first into pieces; a TextView reading Ravi followed by a visible
	 * ImageView with id deleteRE and a drawable gives " | Ravi | [deleteRE]".
	 */
	private static String texts(View view) {
		// TextView is checked first, so its subclasses such as Button print as text.
		if (view instanceof TextView) return " | " + ((TextView) view).getText();
		if (view instanceof ImageView) {
			// Hidden ImageViews print nothing; a visible one without a drawable gets ": empty"
			// after its id name.
			return view.getVisibility() != View.VISIBLE ? "" : " | [" + view.getResources().getResourceEntryName(view.getId()) + (((ImageView) view).getDrawable() == null ? ": empty]" : "]");
		}
		String texts = "";
		// Any other view that is not a ViewGroup contributes nothing, since the loop runs only for
		// ViewGroups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts += texts(((ViewGroup) view).getChildAt(i));
		return texts;
	}
}
