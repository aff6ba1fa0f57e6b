/*
 * Shows uploaded images as list rows, each with a name, a remark, a Picasso thumbnail loaded from
 * attachment + "/" + name, and coordinates. A latitude of "0.0", "0" or a single space marks an
 * image uploaded from the gallery or web: the row shows a note instead of coordinates and hides
 * the map icon. Tapping the thumbnail opens a popup with the image and its coordinates, and
 * tapping the map icon opens MapShowingActivity. Delete asks for confirmation, then posts the
 * image ID to the DeleteImage endpoint on a background task. When Status is 1, it removes that
 * index from all six parallel arrays and refreshes the list.
 */
package com.garvinia.apcrda.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garvinia.apcrda.R;
import com.garvinia.apcrda.activity.MapShowingActivity;
import com.garvinia.apcrda.activity.NewLoginActivity;
import com.garvinia.apcrda.common.constants.AppConstant;
import com.garvinia.apcrda.common.constants.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadedImageListAdapter1 extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater = null;
	String apiUrl;
	public ImageLoader imageLoader;
	/**
	 * Parallel per-image arrays: the same index in each describes one image, and getCount reads
	 * attachmentname1, so the others must be at least as long.
	 */
	private String[] attachment1;
	private String[] attachmentname1;
	private String[] Latitute1;
	private String[] Langitute1;
	private String[] Remark1 ;
	private int[] ID;

	private int mPosition;
	Context context;
	/**
	 * sizecount is taken once in the constructor; selectedImageId is rewritten on every getView
	 * call and holds the last-bound row.
	 */
	int sizecount , selectedImageId;

	public UploadedImageListAdapter1(Activity a, String[] attachment, String[] attachmentname, String[] Latitute, String[] Langitute, String[] Remark, int[] ID) {
		activity = a;
		context = a;
		attachment1 = attachment;
		attachmentname1 = attachmentname;
		Latitute1 = Latitute;
		Langitute1 = Langitute;
		Remark1 = Remark;
		this.ID = ID;
		sizecount=attachmentname1.length;
		// Obtained once here and reused by every getView inflation.
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return attachmentname1.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds a row's views in the row's tag so recycled rows skip the lookups.
	 */
	public static class ViewHolder {
		public TextView text,lat,lang,txtRemarks;
		public ImageView image,image1, deleteImage;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {


			vi = inflater.inflate(R.layout.uploadedimagelistlayout, null);


			holder = new ViewHolder();

			holder.text = vi.findViewById(R.id.textView11);
			holder.lat = vi.findViewById(R.id.textView42);
			holder.lang = vi.findViewById(R.id.textView43);
			holder.image = vi.findViewById(R.id.imageView10);
			holder.image1 = vi.findViewById(R.id.imageView12);
			holder.deleteImage = vi.findViewById(R.id.deleteImage);
			holder.txtRemarks = vi.findViewById(R.id.txtRemarks);

			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.text.setText(attachmentname1[position]);
		holder.txtRemarks.setText(Remark1[position]);

		System.out.println("Iage File path=>"+attachment1[position]
				+ "/" + attachmentname1[position]);
		NewLoginActivity.checkHosts();
		// Picasso loads asynchronously into the recycled ImageView; the thumbnail URL has no query
		// string, unlike the popup's.
		Picasso.get().load(attachment1[position]
				+ "/" + attachmentname1[position]).into(holder.image);
		holder.lat.setText("Lat: "+Latitute1[position]);
		holder.lang.setText("Lang: "+Langitute1[position]);
		// Reset to visible on each bind because a recycled row may have been hidden by the gallery
		// branch below for an earlier position.
		holder.image1.setVisibility(View.VISIBLE);
		selectedImageId = ID[position] ;

		// These three values mean no capture location, e.g. "0.0" shows the gallery/web note,
		// blanks the longitude and hides the map icon. The string "null" is not in this set, so
		// its row keeps the icon and its coordinates text.
		if (Latitute1[position].equalsIgnoreCase("0.0") || Latitute1[position].equalsIgnoreCase(" ") || Latitute1[position].equalsIgnoreCase("0")) {
			holder.lat.setText("Image uploaded from gallery/web.");
			holder.lang.setText("");
			holder.image1.setVisibility(View.GONE);
		}

		holder.image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, MapShowingActivity.class);
				intent.putExtra("Latitute", Latitute1[position]);
				intent.putExtra("Langitute", Langitute1[position]);
				// The intent is built first but started only in the final branch; a sentinel
				// latitude or the string "null" shows a toast instead of opening the map.
				if (Latitute1[position].equalsIgnoreCase(" ") || Latitute1[position].equalsIgnoreCase("0.0") || Latitute1[position].equalsIgnoreCase("0")){
					Toast.makeText(activity, "Unable to locate position as this photo uploaded from gallery/web.", Toast.LENGTH_LONG).show();
				} else if (Latitute1[position].equalsIgnoreCase("null")){
					Toast.makeText(activity, "Unable to locate position as this photo.", Toast.LENGTH_LONG).show();
				}
				else {
					activity.startActivity(intent);

				}
			}
		});

		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is built on every tap, so no state carries over between popups.
				final Dialog dialog = new Dialog(context);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.uploaded_image_popup);

				TextView textLat = dialog.findViewById(R.id.textLat);
				TextView textLng = dialog.findViewById(R.id.textLng);
				TextView textTitle = dialog.findViewById(R.id.textTitle);
				ImageView img = dialog.findViewById(R.id.image);

				// The same sentinel test as the row, negated: real coordinates show both lines,
				// otherwise the gallery note appears and the longitude line is hidden.
				if (!Latitute1[position].equalsIgnoreCase("0.0") && !Latitute1[position].equalsIgnoreCase(" ") && !Latitute1[position].equalsIgnoreCase("0")) {
					textLng.setVisibility(View.VISIBLE);
					textLat.setText("Lat: " + Latitute1[position]);
					textLng.setText("Long: " + Langitute1[position]);
				} else {
					textLat.setText("Image uploaded from gallery/web.");
					textLng.setVisibility(View.GONE);
				}

				textTitle.setText(attachmentname1[position]);
				NewLoginActivity.checkHosts();

				// The popup appends a query flag, e.g. attachment "dir" and name "a.jpg" give
				// "dir/a.jpg?isexternalproject=1".
				String imagePath = attachment1[position] + "/" + attachmentname1[position] + "?isexternalproject=1";
				Picasso.get().load(imagePath).into(img);

				dialog.show();

			}
		});

		holder.deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
				builder1.setTitle("Delete Image");
				builder1.setMessage("Are you sure you want to delete this image?");
				builder1.setPositiveButton(
						"Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								// Passes the int ID of the tapped row and its position for removal
								// once the server confirms.
								deleteImage(ID[position], position);
							}
						});
				builder1.setNegativeButton(
						"No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});

				AlertDialog alert11 = builder1.create();
				alert11.show();
			}
		});
		return vi;
	}

	/**
	 * Uses a plain HttpURLConnection, so the cast works for both http and https URLs. Failures and
	 * any non-200 code both produce a null result.
	 */
	private void deleteImage(int id, final int position) {

		apiUrl = AppConstant.URLlink1 + "DeleteImage";

		Log.e("Url -- ",apiUrl);

		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				try {
					URL url = new URL(apiUrl);
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("Content-Type", "application/json");
					urlConnection.setDoOutput(true);

					JSONObject jsonRequest = new JSONObject();
					// Request body has the form {"ID":<int>}, unlike the RE delete, which sends a
					// string.
					jsonRequest.put("ID", id);

					Log.e("Json --", String.valueOf(jsonRequest));

					try (OutputStream os = urlConnection.getOutputStream()) {
						byte[] input = jsonRequest.toString().getBytes("utf-8");
						os.write(input, 0, input.length);
					}

					int responseCode = urlConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						String inputLine;
						StringBuilder response = new StringBuilder();

						while ((inputLine = in.readLine()) != null) {
							response.append(inputLine);
						}
						in.close();
						return response.toString();
					} else {
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String response) {
				super.onPostExecute(response);
				// Back on the main thread, so the toast and list refresh are allowed here.
				handleDeleteImageResponse(response, position);
			}
		}.execute();

	}

	/**
	 * A null response, a missing Status or Status_Message, or malformed JSON all lead to the
	 * generic failure toast. Only Status 1 removes the row, and any other value shows the server's
	 * message.
	 */
	private void handleDeleteImageResponse(String response, int position) {
		if (response != null) {
			try {
				JSONObject jsonResponse = new JSONObject(response);
				int status = jsonResponse.getInt("Status");
				String statusMessage = jsonResponse.getString("Status_Message");
				Log.e("Status Delete3 ==", statusMessage);


				if (status == 1) {
					showToast("Image deleted successfully");

					// Remove the deleted item from the adapter's data set
					if (position >= 0 && position < attachmentname1.length) {
						// Remove the item at the specified position
						removeItem(position);
						// Notify the adapter that the data set has changed
						notifyDataSetChanged();
					}

				} else {
					showToast("Failed to delete image: " + statusMessage);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				showToast("Failed to delete image: Unable to get a valid response");
			}
		} else {
			showToast("Failed to delete image: Unable to get a valid response");
		}
	}
	private void removeItem1(int position) {
		if (position >= 0 && position < attachmentname1.length) {
			// Shift elements to remove the item
			System.arraycopy(attachmentname1, position + 1, attachmentname1, position, attachmentname1.length - 1 - position);
			System.arraycopy(Latitute1, position + 1, Latitute1, position, Latitute1.length - 1 - position);
			System.arraycopy(Langitute1, position + 1, Langitute1, position, Langitute1.length - 1 - position);
			// Resize arrays to remove the last element
			attachmentname1 = Arrays.copyOf(attachmentname1, attachmentname1.length - 1);
			Latitute1 = Arrays.copyOf(Latitute1, Latitute1.length - 1);
			Langitute1 = Arrays.copyOf(Langitute1, Langitute1.length - 1);
		}
	}
	/**
	 * Shifts all six arrays left past position, then truncates each by one. For a length of 3 and
	 * position 2, the copy count is 3-1-2 = 0, so nothing moves, and copyOf simply drops the last
	 * entry, leaving length 2. attachment1, Remark1 and ID are shifted along with the names so
	 * each thumbnail, remark and delete ID stays matched to its row.
	 */
	private void removeItem(int position) {
		if (position >= 0 && position < attachmentname1.length) {
			// Shift elements to remove the item
			System.arraycopy(attachment1, position + 1, attachment1, position, attachment1.length - 1 - position);
			System.arraycopy(attachmentname1, position + 1, attachmentname1, position, attachmentname1.length - 1 - position);
			System.arraycopy(Latitute1, position + 1, Latitute1, position, Latitute1.length - 1 - position);
			System.arraycopy(Langitute1, position + 1, Langitute1, position, Langitute1.length - 1 - position);
			System.arraycopy(Remark1, position + 1, Remark1, position, Remark1.length - 1 - position);
			System.arraycopy(ID, position + 1, ID, position, ID.length - 1 - position);
			// Resize arrays to remove the last element
			attachment1 = Arrays.copyOf(attachment1, attachment1.length - 1);
			attachmentname1 = Arrays.copyOf(attachmentname1, attachmentname1.length - 1);
			Latitute1 = Arrays.copyOf(Latitute1, Latitute1.length - 1);
			Langitute1 = Arrays.copyOf(Langitute1, Langitute1.length - 1);
			Remark1 = Arrays.copyOf(Remark1, Remark1.length - 1);
			ID = Arrays.copyOf(ID, ID.length - 1);
		}
	}

	/**
	 * Short toast on the adapter's context; every delete outcome reports through here.
	 */
	private void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
