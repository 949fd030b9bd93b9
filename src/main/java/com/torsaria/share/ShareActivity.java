/*
 * Lets the user pick Facebook, Twitter or mail from a single-choice list and share an editable
 * message that is prefilled from the private preferences file, which also supplies the app keys.
 * The selected row index in currentSelectionIndex drives the message length limit, the send and
 * clear-credentials buttons, and the check mark drawn by the list adapter. Facebook posting runs
 * on a worker thread and reports back through a UI-thread Handler. Twitter either posts directly
 * or calls authorize(), after which mTwLoginDialogListener does the post. onActivityResult hands
 * results to the Facebook object so that its login can finish.
 */
package com.torsaria.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsaria.share.facebook.FacebookConnector;
import com.torsaria.share.facebook.SessionEvents;
import com.torsaria.share.twitter.TwitterApp;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity {
	/**
	 * Index into the list built in onCreate: 0 is Facebook, 1 is Twitter and 2 is mail. It starts
	 * at 0, so Facebook is the target until a row is clicked.
	 */
	private int currentSelectionIndex = 0;
	EditText msgBox;
	ListView mListView;
	ListAdapter mListAdapter;
	/**
	 * Name of the private preferences file that onCreate reads for keys, app name, score and URL;
	 * it is public, so other classes can refer to it.
	 */
	public static final String SHARE_COMMON_PREFERENCE = "ShareCommonPreference";
	SharedPreferences prefs;
	private String facebookAppID = "";
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two calls have to stay
		// above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.share);

		mListView = (ListView) findViewById(R.id.share_list);
		// The order of these items fixes the indices tested in onItemClick, sendShareMsg and
		// clearCredentials, so reordering them changes which service each button acts on.
		final List<ShareBean> listObjects = new ArrayList<ShareBean>();
		listObjects.add(new ShareBean(R.drawable.facebook_logo,
				R.string.facebook));
		listObjects.add(new ShareBean(R.drawable.twitter_logo,
				R.string.twitter));
		listObjects.add(new ShareBean(R.drawable.gmail_logo, R.string.gmail));
		mListAdapter = new ShareListAdapter(getApplicationContext(),
				listObjects, R.layout.share_listitem);
		mListView.setAdapter(mListAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int position,
					long id) {
				// Example: tapping the Twitter row (position 1) sets a 140-character limit, and
				// any other row sets 300. setFilters replaces the previous filter array, so moving
				// from Twitter back to another row restores 300.
				currentSelectionIndex = position;
				if (currentSelectionIndex == 1) {
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(140);
					msgBox.setFilters(FilterArray);
				} else {
					InputFilter[] FilterArray = new InputFilter[1];
					FilterArray[0] = new InputFilter.LengthFilter(300);
					msgBox.setFilters(FilterArray);
				}
			}
		});

		// The click listener above uses msgBox, which works because clicks are delivered only
		// after onCreate has returned.
		msgBox = (EditText) findViewById(R.id.EditText01);
		msgBox.requestFocus();
		prefs = getApplicationContext().getSharedPreferences(
				SHARE_COMMON_PREFERENCE, Activity.MODE_PRIVATE);
		// Missing keys fall back to empty strings, which are passed unchanged to the connectors
		// below.
		twitterAppConsumerKey = prefs.getString("TWITTER_CONSUMER_KEY", "");
		twitterAppConsumerSecret = prefs.getString("TWITTER_CONSUMER_SECRET",
				"");
		facebookAppID = prefs.getString("FACEBOOK_APP_ID", "");
		StringBuffer sb = new StringBuffer();
		String appName = prefs.getString("APPLICATION_NAME", "");
		String score = prefs.getString("SCORE", "");
		String appUrl = prefs.getString("APPLICATION_URL", "");
		sb.append("Hi, I am now playing android game- ");
		sb.append(appName + ". ");
		sb.append("My highest score- ");
		sb.append(score + ". ");
		sb.append("Game link- ");
		sb.append(appUrl);
		msgBox.setText(sb.toString().trim());
		
		facebookConnector = new FacebookConnector(facebookAppID, this,
				getApplicationContext(), new String[] { FACEBOOK_PERMISSION });
		mTwitter = new TwitterApp(this, twitterAppConsumerKey,
				twitterAppConsumerSecret);
	}

	public void onCloseClicked(View v) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Every result goes to authorizeCallback whatever its request code, so the Facebook SDK
		// can handle the result of a login it started from this activity.
		facebookConnector.getFacebook().authorizeCallback(requestCode,
				resultCode, data);
	}

	// FACEBOOK RELATED CODE
	private FacebookConnector facebookConnector;
	private static final String FACEBOOK_PERMISSION = "publish_stream";

	// used in facebook messaging
	private final Handler mFacebookHandler = new Handler();
	final Runnable mUpdateFacebookNotification = new Runnable() {

		public void run() {
			Toast.makeText(getBaseContext(),
					"Message posted on your facebook wall.", Toast.LENGTH_LONG)
					.show();
		}
	};

	/**
	 * With a valid session the post starts at once. Otherwise an auth listener is registered
	 * before login(), and the post happens in onAuthSucceed.
	 */
	public void postFacebookMessage() {

		if (facebookConnector.getFacebook().isSessionValid()) {
			postFacebookMessageInThread();
		} else {
			SessionEvents.AuthListener listener = new SessionEvents.AuthListener() {

				@Override
				public void onAuthSucceed() {
					postFacebookMessageInThread();
				}

				@Override
				public void onAuthFail(String error) {
					Toast.makeText(getBaseContext(),
							"Facebook authentication was failed.",
							Toast.LENGTH_SHORT).show();
				}
			};
			SessionEvents.addAuthListener(listener);
			facebookConnector.login();
		}
	}

	private void clearFacebookCredentials() {
		facebookConnector.logout();
		Toast.makeText(getBaseContext(),
				"Facebook credentials were deleted successfully.",
				Toast.LENGTH_LONG).show();
	}

	private void clearTwitterSession() {
		mTwitter.resetAccessToken();
		Toast.makeText(getBaseContext(),
				"Twitter credentials were deleted successfully.",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * The network post runs off the UI thread. Success and failure toasts are both sent back
	 * through mFacebookHandler.
	 */
	private void postFacebookMessageInThread() {
		Thread t = new Thread() {
			public void run() {

				try {

					facebookConnector.postMessageOnWall(msgBox.getText()
							.toString());
					mFacebookHandler.post(mUpdateFacebookNotification);
				} catch (Exception ex) {
					Log.e("Share", "Error sending msg", ex);
					// toasts must be shown on the UI thread
					mFacebookHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getBaseContext(),
									"Could not post your message on facebook wall.",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		};
		t.start();
	}

	// TWITTER RELATED CODE

	private TwitterApp mTwitter;
	private String twitterAppConsumerKey = "";
	private String twitterAppConsumerSecret = "";

	/**
	 * Registered with mTwitter in processTwitterMessaging. On completion it posts the message box
	 * text, and both paths reset the access token afterwards.
	 */
	private TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {

		@Override
		public void onError(String value) {
			postAsToast(FROM.TWITTER_LOGIN, MESSAGE.FAILED);
			Log.e("TWITTER", value);
			mTwitter.resetAccessToken();
		}

		@Override
		public void onComplete(String value) {
			try {
				mTwitter.updateStatus(msgBox.getText().toString());
				postAsToast(FROM.TWITTER_POST, MESSAGE.SUCCESS);
			} catch (Exception e) {
				// String.valueOf turns a null message into "null", so the contains check cannot
				// throw. Failures without "duplicate" show no toast and only print the stack
				// trace.
				if (String.valueOf(e.getMessage()).contains("duplicate")) {
					postAsToast(FROM.TWITTER_POST, MESSAGE.DUPLICATE);
				}
				e.printStackTrace();
			}
			mTwitter.resetAccessToken();
		}
	};

	// END OF TWITTER RELATED CODE
	// WRAPPER METHOD CALLED TO HANDLE RESPECTIVE SHARE BY USER
	public void clearCredentials(View v) {
		// Handler for the clear-credentials button. Index 2 (mail) stores no credentials here, so
		// it does nothing.
		if (currentSelectionIndex == 0) {
			clearFacebookCredentials();
		} else if (currentSelectionIndex == 1) {
			clearTwitterSession();
		} else if (currentSelectionIndex == 2) {
		}
	}

	public void sendShareMsg(View v) {
		if (currentSelectionIndex == 0) {
			postFacebookMessage();
		} else if (currentSelectionIndex == 1) {
			processTwitterMessaging();
		} else if (currentSelectionIndex == 2) {
			// Open a mail chooser with subject and body filled from the message box
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("plain/text");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{""}); 
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"My game experience");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					msgBox.getText().toString());
			// The chooser lets the user pick any app that handles ACTION_SEND, with the subject
			// and body already filled in.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
	}

	/**
	 * If hasAccessToken() is true, the status is posted here and the result is shown as a toast.
	 * Otherwise authorize() is called and posting continues in mTwLoginDialogListener.onComplete.
	 */
	private void processTwitterMessaging() {
		mTwitter.setListener(mTwLoginDialogListener);
		mTwitter.resetAccessToken();
		if (mTwitter.hasAccessToken()) {
			try {
				mTwitter.updateStatus(msgBox.getText().toString());
				postAsToast(FROM.TWITTER_POST, MESSAGE.SUCCESS);
			} catch (Exception e) {
				if (String.valueOf(e.getMessage()).contains("duplicate")) {
					postAsToast(FROM.TWITTER_POST, MESSAGE.DUPLICATE);
				}
			}
			mTwitter.resetAccessToken();
		} else {
			mTwitter.authorize();
		}
	}

	/**
	 * Maps a source and outcome pair to a toast. Pairs without a case, such as TWITTER_LOGIN with
	 * DUPLICATE or any CANCELLED, show nothing.
	 */
	private void postAsToast(FROM from, MESSAGE message) {
		switch (from) {
		case TWITTER_POST:
			switch (message) {
			case SUCCESS:
				Toast.makeText(this,
						"Twitter message was posted successfully.",
						Toast.LENGTH_LONG).show();
				break;
			case FAILED:
				Toast.makeText(this,
						"Twitter message posting failed.", Toast.LENGTH_LONG)
						.show();
				break;
			case DUPLICATE:
				Toast.makeText(
						this,
						"Twitter message posting failed because of duplicate message.",
						Toast.LENGTH_LONG).show();
				break;
			}
			break;
		case TWITTER_LOGIN:
			switch (message) {
			case SUCCESS:
				Toast.makeText(this, "Twitter login was successful.",
						Toast.LENGTH_LONG).show();
				break;
			case FAILED:
				Toast.makeText(this, "Twitter login was failed.",
						Toast.LENGTH_LONG).show();
				break;
			}
			break;
		}

	}

	/**
	 * Passes 0 as the resource to the superclass because getView inflates item_layout_id itself.
	 * The view fields only hold the most recently bound row's widgets.
	 */
	private class ShareListAdapter extends ArrayAdapter<ShareBean> {
		LayoutInflater mInflater;
		private ImageView iconImage;
		private TextView itemName;
		private CheckedTextView chkTexView;
		private int item_layout_id;

		public ShareListAdapter(Context context,
				List<ShareBean> objects, int item_layout_id) {
			super(context, 0, objects);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.item_layout_id = item_layout_id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, and only its icon, label and check state are
			// rebound.
			if (convertView == null) {
				convertView = mInflater.inflate(item_layout_id, null);
			}
			ShareBean bean = getItem(position);
			iconImage = (ImageView) convertView.findViewById(R.id.share_icon);
			iconImage.setImageDrawable(getContext().getResources().getDrawable(
					bean.getIconResourceId()));
			itemName = (TextView) convertView.findViewById(R.id.share_label);
			itemName.setText(bean.getLabelStringId());
			chkTexView = (CheckedTextView) convertView
					.findViewById(R.id.ctv_checktext);
			// The check state is read from the activity's currentSelectionIndex, so a row shows
			// the selection whenever it is drawn again.
			chkTexView.setChecked(position == currentSelectionIndex);
			return convertView;
		}
	}

	/**
	 * Identifies which Twitter step a toast in postAsToast reports on.
	 */
	private enum FROM {
		TWITTER_POST, TWITTER_LOGIN;
	}

	private enum MESSAGE {
		SUCCESS, DUPLICATE, FAILED, CANCELLED;
	}
}
