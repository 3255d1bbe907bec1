package android.tcc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.tcc.constants.ApplicationConstants;
import android.tcc.issues.IssuesList;
import android.tcc.json.ParseException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists issues as rows of an avatar button and a "user reported title" line. Tapping a button
 * opens IssueActivity for that issue.
 */
public class MainActivity extends Activity {
	
	Button reportIssue;
	TextView name;
	IssuesList issuesList = new IssuesList();
	HashMap<String, Object> issuesMap;
	String connectionError = null;
	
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
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
        
        // The network request runs off the main thread. The outcome is handed back through
        // mHandler.
        Thread t = new Thread() {

            public void run() {
            	try {
            		
            		// Salva essa lista de issues como um HashMap
            		
            		// Informe que a busca foi um sucesso
            		final SharedPreferences prefs = getSharedPreferences("Ouvidusp", MODE_PRIVATE);
        			issuesMap = issuesList.requestIssues("auth_token", prefs.getString("auth_token", ""));
        			mHandler.post(requestSuccesful);
            	} catch (ParseException e) {
            		// The message is kept before posting requestFailed, so the main thread can
            		// read it.
            		connectionError = e.getMessage();
            		mHandler.post(requestFailed);
				}
            }
        };

        t.start();
	}
	
	protected void requestFailed() {
		// The main layout has no error view, so the message goes to a toast.
		Toast.makeText(this, connectionError, Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs on the main thread. Each value in issuesMap is cast to JSONObject and read for
	 * user_name, title, owner_avatar and id.
	 */
	private void requestSuccesful() {
		
		String key = null;
		JSONObject issue = null;
		ImageView ownerProfilePic = null;
		TextView issueTitle = null;
		Button reportIssue = null;
		TableRow row = null;
		ImageButton imageIssueButton = null;
		
		// Pega a chave para cada issue na lista de issues
		Set<String> keys = issuesMap.keySet();
		// Rows follow HashMap iteration order, which is unspecified and may differ from the
		// server's order.
		Iterator<String> it = keys.iterator();

		// Inicia TableLayout e o ImageLoader
		TableLayout mainContentLayout = (TableLayout)findViewById(R.id.MainTableLayout);
		ImageLoader imageLoader = ImageLoader.getInstance();
		
		// Enquanto houverem issues para serem analisadas...
		while (it.hasNext()) { 
			//... pega a issue a partir da chave dela
			key = it.next();
			issue = (JSONObject) issuesMap.get(key);
			
			// Cria os textviews para identificaçao de usuário e título
			issueTitle = new TextView(this);
			ownerProfilePic = new ImageView(this);
			imageIssueButton = new ImageButton(this);			
			// A JSONException on any field skips the whole issue. The row is added to the layout
			// only at the end of this block.
			try {
				issueTitle.setTextColor(Color.BLACK);
				issueTitle.setText((String)issue.get("user_name") + " reportou sobre \n" + (String)issue.get("title"));
				issueTitle.setVisibility(TextView.VISIBLE);

				// Adicionar imagem do usuário também
		    	imageIssueButton.setLayoutParams(new TableRow.LayoutParams(100, 100));
				imageLoader.displayImage(ApplicationConstants.SERVER_URL+(String)issue.get("owner_avatar"), imageIssueButton);
				
				// Associa o botão com o valor do issue.id 
				imageIssueButton.setTag(issue.getInt("id"));
				imageIssueButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent myIntent = new Intent(v.getContext(), IssueActivity.class);
						Bundle bundle = new Bundle();
						// This key must match the one IssueActivity reads, "selectedIssueId".
						bundle.putInt("selectedIssueId", (Integer)v.getTag());
						myIntent.putExtras(bundle);
	                    startActivityForResult(myIntent, 0);
					}
				});	        

				row = new TableRow(this);
				row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
				
				row.addView(imageIssueButton);
				row.addView(issueTitle);
				mainContentLayout.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Mostra o objeto com o nome do usuário a partir
		// Preferências do android
		final SharedPreferences prefs = getSharedPreferences("Ouvidusp", MODE_PRIVATE);
		name = (TextView)findViewById(R.id.UserName);
		name.setText(prefs.getString("name", ""));

        ownerProfilePic = (ImageView) findViewById(R.id.ProfilePicture);
		imageLoader.displayImage(ApplicationConstants.SERVER_URL+prefs.getString("encoded_avatar", ""), ownerProfilePic);

		// Torna visível o botão de reportar issue
		reportIssue = (Button)findViewById(R.id.ReportIssueButton);
		reportIssue.setVisibility(Button.VISIBLE);

        // Remove a barra de progresso do TableLayout
    	ProgressBar progressBar = (ProgressBar)findViewById(R.id.IssueListProgressBar);
    	// The progress bar is removed only here, after all rows have been added.
    	mainContentLayout.removeView(progressBar);
       
	}						
}
