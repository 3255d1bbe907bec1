package android.tcc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.tcc.auth.Authorization;
import android.tcc.json.ParseException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * First screen: sets up the shared ImageLoader, then logs in on a background thread.
 */
public class LoginActivity extends Activity {
	
	Button loginButton;
	EditText login;
	EditText password;
	EditText latitude;
	EditText longitude;
	TextView errorMessage;
	ProgressBar progressBar;
	
	protected String loginString = null;
	protected String passwordString = null;
	protected boolean loginResult = false;
	String connectionError = null;
	
	final Handler mHandler = new Handler();
	
	final Runnable loginSuccesful = new Runnable() {
		public void run() {
			loginSuccesful();
		}
	};
	
	final Runnable loginFailed = new Runnable() {
		public void run() {
			loginFailed();
		}	
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//INICIO: Preparación para Universal Image Loader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		// The other activities call ImageLoader.getInstance().displayImage, which requires this
		// init beforehand.
		ImageLoader.getInstance().init(config);
		//FIM Preparación para Universal Image Loader
		
		setContentView(R.layout.login);
		
		final Authorization auth = new Authorization(getApplicationContext());
		
		loginButton = (Button) findViewById(R.id.LoginButton);
		loginButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// The fields and the button are hidden while the request runs, so an invisible
	        	// button takes no second click. loginFailed and loginSuccesful make them visible again.
	        	progressBar = (ProgressBar)findViewById(R.id.LoginProgressBar); 
	        	progressBar.setVisibility(ProgressBar.VISIBLE);

	        	// Pega usuário e senha digitados e esconde os campos
	        	login = (EditText) findViewById(R.id.Login);
	        	loginString = login.getText().toString();
	        	login.setVisibility(EditText.INVISIBLE);

	        	password = (EditText)findViewById(R.id.PassWord);
	        	passwordString = password.getText().toString();
	        	password.setVisibility(EditText.INVISIBLE);
				
	        	loginButton = (Button) findViewById(R.id.LoginButton);
	        	loginButton.setVisibility(Button.INVISIBLE);
	        	
	        	errorMessage = (TextView)findViewById(R.id.ErrorMessage);
	        	errorMessage.setVisibility(TextView.INVISIBLE);

	        	Thread t = new Thread() {

		            public void run() {
		        		try {
							// Success is assumed whenever requestLogin returns without a
							// ParseException.
							auth.requestLogin(loginString, passwordString);
		        			mHandler.post(loginSuccesful);
						} catch (ParseException e) {
			        		// The message is stored before posting, so loginFailed can show it on
			        		// the main thread.
			        		connectionError = e.getMessage();
							mHandler.post(loginFailed);
							return;
						}
		            }
		        };
	            
		        t.start();
	        }
	    });
	}
	
	protected void loginSuccesful() {
		
		Intent myIntent = new Intent(findViewById(R.id.MainLayout).getContext(), MainActivity.class);
		SharedPreferences prefs = getSharedPreferences("Ouvidusp", MODE_PRIVATE);
		// The name is read from the "Ouvidusp" preferences and forwarded as the "Nome" extra. It
		// is empty if none is stored.
		myIntent.putExtra("Nome", prefs.getString("name", ""));
        startActivityForResult(myIntent, 0);

		// Volta a mostrar os campos, para quando o usuário voltar a esta tela
		progressBar.setVisibility(ProgressBar.INVISIBLE);
		login.setVisibility(EditText.VISIBLE);
		password.setVisibility(EditText.VISIBLE);
		loginButton.setVisibility(Button.VISIBLE);
	}

	/**
	 * Undoes the visibility changes of the click handler. The fields it uses are assigned there
	 * before the thread starts, so they are set by the time this runs.
	 */
	protected void loginFailed() {
		
		// Esconde a barra de progresso
		progressBar.setVisibility(ProgressBar.INVISIBLE);
		
		// Volta a mostrar as caixas de texto para usuário e senha
		login.setVisibility(EditText.VISIBLE);		
		password.setVisibility(EditText.VISIBLE);
		
		loginButton.setVisibility(Button.VISIBLE);

		// Mostra a mensagem de erro
		errorMessage.setText(connectionError);
		errorMessage.setVisibility(TextView.VISIBLE);
	}
}
