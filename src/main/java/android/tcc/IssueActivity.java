/*
 * Fetches one issue and builds its detail screen, with the network work kept off the main thread.
 * onCreate reads the issue id from the intent and starts a thread that stores the server's answer
 * in issueMap, then posts requestSuccesful through mHandler. That method fills in the title,
 * address and description, and adds picture thumbnails that open GaleryActivity and a row for each
 * comment. It also adds a box and a button for a new comment. Sending a comment runs on another
 * thread, and on success the activity is recreated, which fetches the issue again.
 */
package android.tcc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.tcc.constants.ApplicationConstants;
import android.tcc.issues.Issue;
import android.tcc.json.ParseException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueActivity extends Activity {

	Issue issue = new Issue();
	/**
	 * Written by the worker thread and read only in requestSuccesful, which mHandler runs after
	 * the request has returned.
	 */
	HashMap<String, Object> issueMap;

	/**
	 * Stays 0 when the intent carries no extras.
	 */
	int issueId;
	Bitmap ownerAvatar = null;
	
	/**
	 * Built during field initialisation on the main thread, so every posted Runnable runs on the
	 * UI thread where views may be touched.
	 */
	final Handler mHandler = new Handler();
	
	final Runnable requestSuccesful = new Runnable() {
		public void run() {
			requestSuccesful();
		}
	};
	final Runnable requestFailed = new Runnable() {
		public void run() {
			requestFailed();
		}
	};
	/**
	 * recreate runs onCreate again, so the issue is refetched and the new comment appears among
	 * the others.
	 */
	final Runnable commentSent = new Runnable() {
		public void run() {
			recreate();
		}
	};
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issue);
    	
        
        Bundle extras = getIntent().getExtras(); 
        if(extras !=null)
        {
            issueId = extras.getInt("selectedIssueId");
        }
        
        Thread t = new Thread() {

            public void run() {
            	final SharedPreferences prefs = getSharedPreferences("Ouvidusp", MODE_PRIVATE);
            	
        		try {
					// The token is read from the same "Ouvidusp" preferences; if none is stored,
					// an empty string is sent.
					issueMap = issue.requestIssue("auth_token", prefs.getString("auth_token", ""), issueId);
        			mHandler.post(requestSuccesful);
				} catch (ParseException e) {
					// On a ParseException issueMap is not set, so requestSuccesful is never posted
					// for this request.
					mHandler.post(requestFailed);
					e.printStackTrace();
				}
            }
        };

        t.start();
        
    }
    
    protected void requestFailed() {
		
	}
    private void requestSuccesful() {
    	TextView issueTitle = null;
    	ImageView ownerProfilePic = null, commentsProfilePic = null;
    	Button reportIssue = null, submitComment = null;
    	TextView userName = null, label = null, value = null, commentsLabel = null;
    	EditText myComment = null;
    	TextView commentNameAndComment = null;
    	JSONArray commentsArray = null, picturesArray = null;
    	JSONObject comment = null, picture = null;
    	ImageView myUserProfilePic = null;
    	TableRow myCommentRow = null, commentRow = null, picturesRow = null;
    	ImageButton pictureImageButton = null;
		ImageLoader imageLoader = ImageLoader.getInstance();
		
    	TableLayout attributesTable = (TableLayout) findViewById(R.id.AttributesTableLayout);
    	TableLayout issueMainTableLayout = (TableLayout)findViewById(R.id.IssueTableLayout);
    	
		// Issue Title
		issueTitle = (TextView) findViewById(R.id.IssueTitle);
    	// A missing title, address or description keeps whatever text the layout already holds.
    	if (issueMap.get("title") != null)
    		issueTitle.setText((String) issueMap.get("title"));
    	
    	// Address
    	label = (TextView) findViewById(R.id.AddressLabel);
    	label.setVisibility(TextView.VISIBLE);
    	value = (TextView) findViewById(R.id.Address);
    	if (issueMap.get("address") != null)
			value.setText((String) issueMap.get("address"));
    	
    	// Description
    	label = (TextView) findViewById(R.id.DescriptionLabel);
    	label.setVisibility(TextView.VISIBLE);
    	value = (TextView) findViewById(R.id.Description);
    	if (issueMap.get("description") != null)
			value.setText((String) issueMap.get("description"));

    	
    	// Pictures
    	label = (TextView) findViewById(R.id.PicturesLabel);
    	label.setVisibility(TextView.VISIBLE);
    	commentsLabel = (TextView) findViewById(R.id.CommentsLabel);
    	commentsLabel.setVisibility(TextView.VISIBLE);

    	// One 100x100 ImageButton is added to PicturesRow for each entry in "pictures".
    	picturesArray = (JSONArray) issueMap.get("pictures");
    	picturesRow = (TableRow) findViewById(R.id.PicturesRow);
    	for (int i = 0; i < picturesArray.length(); i++) {    	
    		try {
    			picture = picturesArray.getJSONObject(i);
    		} catch (JSONException e) {
				e.printStackTrace();
			}
    		
			pictureImageButton = new ImageButton(this);
			pictureImageButton.setLayoutParams(new TableRow.LayoutParams(100, 100));
			
	    	try {
				// The thumbnail is loaded from SERVER_URL plus "image_string", while the tag holds
				// "mobile_image_string". GaleryActivity decodes that string as Base64.
				imageLoader.displayImage(ApplicationConstants.SERVER_URL+(String)picture.get("image_string"), pictureImageButton);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	
	    	try {
				pictureImageButton.setTag((String)picture.get("mobile_image_string"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	
			pictureImageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent myIntent = new Intent(v.getContext(), GaleryActivity.class);
					// The string is read from the clicked view's tag, so each button opens its own
					// picture even though every listener is built in the same loop.
					myIntent.putExtra("picture", (String)v.getTag());
	                startActivityForResult(myIntent, 0);
				}
			});
			picturesRow.addView(pictureImageButton);			
		}
    	
    	// Dedicated place for comments array
    	commentsArray = (JSONArray) issueMap.get("comments");
        for (int i = 0; i < commentsArray.length(); i++) {    	
           	try {
        		comment = commentsArray.getJSONObject(i);
        	} catch (JSONException e1) {
    			e1.printStackTrace();
    		}
	
    		commentRow = new TableRow(this);
    		commentRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
    		
    		// Rows at even indexes (0, 2, 4…) get a light gray background, so the comments
    		// alternate in shade.
    		if (i % 2 == 0)
    			commentRow.setBackgroundColor(Color.LTGRAY);
    		
    		commentsProfilePic = new ImageView(this);
    		commentsProfilePic.setLayoutParams(new TableRow.LayoutParams(50,50));

    		commentNameAndComment = new TextView(this);
    		commentNameAndComment.setTextColor(Color.BLACK);
    		// Weight 1 lets the text take the width left over beside the 50x50 avatar.
    		commentNameAndComment.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
    		commentNameAndComment.setSingleLine(false);
    		try {
				imageLoader.displayImage(ApplicationConstants.SERVER_URL+(String)comment.get("owner_avatar"), commentsProfilePic);
				// Shows, for example, "Ana disse: \nBroken lamp" for a user_name of "Ana" and a
				// comment of "Broken lamp".
				commentNameAndComment.setText((String)comment.get("user_name")+" disse: \n"+(String)comment.get("comment"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    		commentRow.addView(commentsProfilePic);
    		commentRow.addView(commentNameAndComment);
    		attributesTable.addView(commentRow);
    	}
    	    	
    	// User profile
        final SharedPreferences prefs = getSharedPreferences("Ouvidusp", MODE_PRIVATE);

    	// Name
    	userName = (TextView)findViewById(R.id.UserName);
    	// The name and avatar are the logged-in user's, taken from preferences. They fall back to
    	// empty strings when nothing is stored.
    	userName.setText(prefs.getString("name", ""));

    	// Profile Pic
        ownerProfilePic = (ImageView) findViewById(R.id.ProfilePicture);
		imageLoader.displayImage(ApplicationConstants.SERVER_URL+prefs.getString("encoded_avatar", ""), ownerProfilePic);

    	// Report issue
    	reportIssue = (Button)findViewById(R.id.ReportIssueButton);
    	reportIssue.setVisibility(Button.VISIBLE);

    	// User's profile mini-box
    	myUserProfilePic = new ImageView(this);
    	myUserProfilePic.setLayoutParams(new TableRow.LayoutParams(50,50));
    	imageLoader.displayImage(ApplicationConstants.SERVER_URL+prefs.getString("encoded_avatar", ""), myUserProfilePic);

		myComment = new EditText(this);
		myComment.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		myComment.setTextColor(Color.BLACK);
		myComment.setHint("Comente aqui");
		myComment.setTextSize(12);
        
		// This row is added after the comment rows in attributesTable, so the input box sits below
		// the existing comments.
		myCommentRow = new TableRow(this);
		myCommentRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		myCommentRow.addView(myUserProfilePic);
		myCommentRow.addView(myComment);
		attributesTable.addView(myCommentRow);
        
		submitComment = new Button(this);
		submitComment.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
		submitComment.setText(R.string.submit_comment);
		// The anonymous listener can only capture a final variable, so the EditText is copied into
		// one.
		final EditText commentBox = myComment;
		submitComment.setOnClickListener(new View.OnClickListener() {
	        
	        public void onClick(View v) {
	        	// The text is read on the main thread at click time, before the sending thread
	        	// starts.
	        	final String commentText = commentBox.getText().toString();
	        	// Sent off the main thread, like the issue's own request. Once the server has taken
	        	// the comment, the activity is recreated, and so fetches the issue with it.
	        	new Thread() {
	        		public void run() {
	        			try {
	        				issue.sendComment("auth_token", prefs.getString("auth_token", ""), issueId, commentText);
	        				mHandler.post(commentSent);
	        			} catch (ParseException e) {
	        				// A failed send posts the same requestFailed as a failed fetch, and
	        				// the activity is not recreated.
	        				mHandler.post(requestFailed);
	        				e.printStackTrace();
	        			}
	        		}
	        	}.start();
	        }
	    });

    	// The submit button goes into the outer IssueTableLayout rather than attributesTable,
    	// below the comment box row.
    	issueMainTableLayout.addView(submitComment);
    }
}
