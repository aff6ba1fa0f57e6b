/*
 * Binds parallel arrays of RE records to list rows, where index i across CreatedBy, RENo, BookNo,
 * ReDate, PageNo, PageSide, ReId, ReFromDate and ReToDate describes one row, and adds edit and
 * delete actions to each row. Edit hands that row's values, plus the list-wide MinDate, MaxDate,
 * WODate, psWOID and ProposalID_val, to EditREActivity. Delete asks for confirmation, then posts
 * the row's id to the DeleteRE endpoint on a background task. When the reply's Status is 1, it
 * removes that index from every array and refreshes the list. The arrays must keep equal lengths,
 * since getCount reads CreatedBy while getView indexes all of them.
 */
package com.garvinia.apcrda.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.garvinia.apcrda.R;
import com.garvinia.apcrda.activity.EditREActivity;
import com.garvinia.apcrda.common.constants.AppConstant;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class REListAdapter extends BaseAdapter{
	Context context;
	/**
	 * Per-row parallel arrays; removeItem shortens each one by the same index so they stay
	 * aligned.
	 */
	int[] PageNo;
	String[] RENo, BookNo, ReDate,CreatedBy,PageSide;
	int[] ReId;
	String[] ReFromDate, ReToDate;
	/**
	 * MinDate, MaxDate and WODate are the same for every row and are only forwarded to the edit
	 * screen; selectedId is rewritten on each getView call.
	 */
	String selectedId,MinDate,MaxDate,WODate;
	String dateString;
	int selectedREId;
	long psWOID;
	int ProposalID_val;
	/**
	 * Stores the caller's array references as given, so until the first delete the caller and this
	 * adapter hold the same arrays.
	 */
	public REListAdapter(Context context, String[] CreatedBy, String[] RENo, String[] BookNo, String[] ReDate, int[] PageNo,String[] PageSide,
						 int[] ReID, String[] ReFromDate, String[] ReToDate, String MinDate, String MaxDate,String WODate,long psWOID,int ProposalID_val) {
		

		this.context = context;
		this.CreatedBy = CreatedBy;
		this.RENo = RENo;
		this.BookNo = BookNo;
		this.ReDate = ReDate;
		this.PageNo = PageNo;
		this.PageSide = PageSide;
		this.ReId = ReID;
		this.ReFromDate = ReFromDate;
		this.ReToDate = ReToDate;
		this.MinDate = MinDate;
		this.MaxDate = MaxDate;
		this.WODate = WODate;
		this.psWOID = psWOID;
		this.ProposalID_val = ProposalID_val;

	}

	/**
	 * Caches a row's views in the row's tag so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		TextView txtCreatedBy;
		TextView txtRENo;
		TextView txtBookNo;
		TextView txtReDate;
		TextView txtPageNo;
		
		
		ImageView imgDeleteRE;
		ImageView imgEditRE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.re_list_layout, null);
			holder = new ViewHolder();
			holder.txtCreatedBy = convertView.findViewById(R.id.txt1);
			holder.txtRENo = convertView.findViewById(R.id.txt2);
			holder.txtBookNo = convertView.findViewById(R.id.txt3);
			holder.txtReDate = convertView.findViewById(R.id.txt4);
			holder.txtPageNo = convertView.findViewById(R.id.txt5);
			
			holder.imgDeleteRE = convertView.findViewById(R.id.deleteRE);
			holder.imgEditRE = convertView.findViewById(R.id.editRE);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// These fields end up holding the most recently bound row, not the clicked one; the
		// listeners below read through the captured position instead.
		selectedREId = ReId[position];
		selectedId = String.valueOf(selectedREId);
		
		
		holder.txtCreatedBy.setText(CreatedBy[position]);
		holder.txtRENo.setText("RE No. : " + RENo[position].toString());
		holder.txtBookNo.setText("Book No. : " + BookNo[position]);
		dateString = ReDate[position].toString();
		holder.txtReDate.setText("RE Date : " + ReDate[position].toString());
		// An empty PageSide falls back to a 0 suffix, e.g. PageNo 12 with PageSide "" shows "Page
		// No. : 12-0", while PageSide "A" shows "12-A".
		if(PageSide[position]!="" && !PageSide[position].isEmpty()){
			holder.txtPageNo.setText("Page No. : " + PageNo[position]+"-"+PageSide[position]);
		} else {
			holder.txtPageNo.setText("Page No. : " + PageNo[position]+"-0");
		}
		

		// Only the Yes button starts the delete; No has an empty handler and just lets the dialog
		// close.
		holder.imgDeleteRE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
				builder1.setTitle("Delete RE");
				builder1.setMessage("Are you sure you want to delete this RE?");
				builder1.setPositiveButton(
						"Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The id goes to the server as a string, not as the int stored in
								// ReId.
								deleteRE(String.valueOf(ReId[position]),position);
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

		holder.imgEditRE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// PageNo, REId and ProposalID_val are put as int extras and psWOID as a long, so
				// they must be read back with the matching getter types.
				Intent intent = new Intent(context, EditREActivity.class);
				intent.putExtra("REId", ReId[position]);
				intent.putExtra("BookNo", BookNo[position]);
				intent.putExtra("PageNo", PageNo[position]);
				intent.putExtra("RENo", RENo[position]);
				intent.putExtra("REFromDate", ReFromDate[position]);
				intent.putExtra("REToDate", ReToDate[position]);
				intent.putExtra("PageSide", PageSide[position]);
				intent.putExtra("ReDate", ReDate[position]);
				intent.putExtra("MinDate", MinDate);
				intent.putExtra("MaxDate", MaxDate);
				intent.putExtra("WODate", WODate);
				intent.putExtra("CreatedBy", CreatedBy[position]);
				intent.putExtra("ProposalID_val", ProposalID_val);
				intent.putExtra("psWOID", psWOID);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	@Override
	public int getCount() {
		// The row count comes from CreatedBy alone; every other array must be at least this long
		// or getView will index past its end.
		return CreatedBy.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a record, and getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Runs on the main thread from onPostExecute. A null response means the request failed or
	 * returned a code other than 200. A reply missing Status or Status_Message throws
	 * JSONException and shows the same failure toast. Any Status other than 1 shows the server's
	 * message.
	 */
	private void handleDeleteREResponse(String response, int position) {
		if (response != null) {
			try {
				JSONObject jsonResponse = new JSONObject(response);
				int status = jsonResponse.getInt("Status");
				String statusMessage = jsonResponse.getString("Status_Message");

				if (status == 1) {
					showToast("RE deleted successfully");
					// Remove the deleted item from the adapter's data set
					if (position >= 0 && position < CreatedBy.length) {
						// Remove the item at the specified position
						removeItem(position);
						// Notify the adapter that the data set has changed
						notifyDataSetChanged();
					}				} else {
					showToast("Failed to Delete RE: " + statusMessage);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				showToast("Failed to Delete RE: Unable to get a valid response");
			}
		} else {
			showToast("Failed to Delete RE: Unable to get a valid response");
		}
	}

	private void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	private void removeItem1(int position) {
		if (position >= 0 && position < CreatedBy.length) {
			System.arraycopy(CreatedBy, position + 1, CreatedBy, position, CreatedBy.length - 1 - position);
			CreatedBy = Arrays.copyOf(CreatedBy, CreatedBy.length - 1);


		}
	}
	/**
	 * Deletes one index from each parallel array: shift the tail left in place, then copy to a
	 * length one shorter. For a length of 4 and position 1, elements 2 and 3 move to 1 and 2
	 * (4-1-1 = 2 copied), and copyOf drops the stale last slot, leaving length 3. The in-place
	 * shift writes into the current array, which before the first delete is the caller's own.
	 */
	private void removeItem(int position) {
		if (position >= 0 && position < CreatedBy.length) {
			// Shift elements to remove the item
			System.arraycopy(CreatedBy, position + 1, CreatedBy, position, CreatedBy.length - 1 - position);
			CreatedBy = Arrays.copyOf(CreatedBy, CreatedBy.length - 1);

			System.arraycopy(RENo, position + 1, RENo, position, RENo.length - 1 - position);
			RENo = Arrays.copyOf(RENo, RENo.length - 1);

			System.arraycopy(BookNo, position + 1, BookNo, position, BookNo.length - 1 - position);
			BookNo = Arrays.copyOf(BookNo, BookNo.length - 1);

			System.arraycopy(ReDate, position + 1, ReDate, position, ReDate.length - 1 - position);
			ReDate = Arrays.copyOf(ReDate, ReDate.length - 1);

			System.arraycopy(PageNo, position + 1, PageNo, position, PageNo.length - 1 - position);
			PageNo = Arrays.copyOf(PageNo, PageNo.length - 1);

			System.arraycopy(PageSide, position + 1, PageSide, position, PageSide.length - 1 - position);
			PageSide = Arrays.copyOf(PageSide, PageSide.length - 1);

			System.arraycopy(ReId, position + 1, ReId, position, ReId.length - 1 - position);
			ReId = Arrays.copyOf(ReId, ReId.length - 1);

			System.arraycopy(ReFromDate, position + 1, ReFromDate, position, ReFromDate.length - 1 - position);
			ReFromDate = Arrays.copyOf(ReFromDate, ReFromDate.length - 1);

			System.arraycopy(ReToDate, position + 1, ReToDate, position, ReToDate.length - 1 - position);
			ReToDate = Arrays.copyOf(ReToDate, ReToDate.length - 1);
		}
	}


	/**
	 * Written by deleteRE before the task starts and read inside doInBackground.
	 */
	String apiUrl;
	private void deleteRE(String id, final int position) {
		
		apiUrl = AppConstant.URLlink1 +  "DeleteRE";

		Log.e("Url -- ",apiUrl);

		// doInBackground runs off the main thread; onPostExecute runs back on it, so the toast and
		// list refresh happen there.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... voids) {
				try {
					// Check SSL certificates against the trusted authorities
					checkCertificates();

					URL url = new URL(apiUrl);
					// If URLlink1 is not an https URL, this cast throws ClassCastException, which
					// the catch below turns into a null result and a failure toast.
					HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("Content-Type", "application/json");
					urlConnection.setDoOutput(true);

					JSONObject jsonRequest = new JSONObject();
					// Request body has the form {"REIds":"<id>"}.
					jsonRequest.put("REIds", id);

					try (OutputStream os = urlConnection.getOutputStream()) {
						byte[] input = jsonRequest.toString().getBytes("utf-8");
						os.write(input, 0, input.length);
					}

					int responseCode = urlConnection.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						String inputLine;
						StringBuilder response = new StringBuilder();

						// readLine drops line breaks, so a multi-line reply is joined into one
						// string before JSON parsing.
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
				// position is the index captured when the row was bound, and it is used here after
				// the request finishes.
				handleDeleteREResponse(response,position);
			}
		}.execute();
	}
	// Method to check certificates and host names against the trusted authorities
	public static void checkCertificates() {
		// Builds a TLS context with null key and trust managers, so the platform defaults apply,
		// and installs its socket factory as the process-wide default for every later
		// HttpsURLConnection. Any exception is only printed, and the earlier default stays in
		// place.
		try {
			// Install the default, checking trust manager
			final SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
