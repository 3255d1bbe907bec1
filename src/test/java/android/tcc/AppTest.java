/*
 * Shared base for the Robolectric UI tests. It starts one StandInServer on the port named in
 * ApplicationConstants.SERVER_URL, loaded from the stubs folder, and keeps it in a static field.
 * The helpers drive the app as a user would, each building on the previous one: logIn fills and
 * submits the form, listIssues follows the started intent into MainActivity, and openIssue taps a
 * row's avatar to reach IssueActivity. The app's network work runs off the main thread, so each
 * helper ends in waitFor, which pumps the main looper until the expected screen state appears.
 */
package android.tcc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.tcc.constants.ApplicationConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Runs the jobs as a user would, from LoginActivity, against the stand-in web service in stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static StandInServer standIn;
	/**
	 * URI.getPort gives -1 when the URL has no explicit port, and binding to -1 throws, so
	 * SERVER_URL must carry a port.
	 */
	static final int PORT = URI.create(ApplicationConstants.SERVER_URL).getPort();

	@BeforeClass
	public static void startStandIn() throws Exception {
		// @BeforeClass runs once per test class, but the field is static, so a server that is
		// already running is reused rather than bound to the same port again.
		if (standIn == null) {
			standIn = new StandInServer(new File("stubs"));
			standIn.start(PORT);
		}
	}

	/** Runs the steps while a server in the stand-in's place answers an HTML error page, not JSON. */
	static void withHtmlAnswers(ThrowingRunnable steps) throws Throwable {
		// The port must be freed first, or creating the HTML server on the same address fails to
		// bind.
		standIn.stop();
		HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		html.createContext("/", exchange -> {
			byte[] page = "<html><body>Serviço indisponível</body></html>".getBytes(StandardCharsets.UTF_8);
			// A 503 status with an HTML page gives the app a failed answer whose body is not JSON.
			exchange.sendResponseHeaders(503, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		html.start();
		try {
			steps.run();
		} finally {
			// Restoring the server in finally keeps later tests working even when the steps throw
			// or an assertion fails.
			html.stop(0);
			standIn.start(PORT);
		}
	}

	/** Runs the main looper until done holds, while the app's background threads work. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		// This waits at most 500 × 20 ms, about 10 s, and then returns quietly, so a timeout
		// surfaces as the caller's next failing assertion. Each idle runs the tasks that
		// background threads have posted to the main looper.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static LoginActivity logIn(String email, String password) throws Exception {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.Login)).setText(email);
		((EditText) login.findViewById(R.id.PassWord)).setText(password);
		login.findViewById(R.id.LoginButton).performClick();
		// This covers both outcomes: a started activity on success, or the visible error text on
		// failure.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
				|| login.findViewById(R.id.ErrorMessage).getVisibility() == View.VISIBLE);
		return login;
	}

	static MainActivity listIssues() throws Exception {
		LoginActivity login = logIn("ana@exemplo.com", "ana123");
		// MainActivity is built from the intent that LoginActivity started, so it receives that
		// intent's extras.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// The progress bar counts as gone once findViewById can no longer find it in the layout.
		waitFor(() -> main.findViewById(R.id.IssueListProgressBar) == null);
		return main;
	}

	/** The list's row whose text holds the title: its avatar button, then its text. */
	static ViewGroup row(MainActivity main, String title) {
		ViewGroup table = (ViewGroup) main.findViewById(R.id.MainTableLayout);
		for (int i = 0; i < table.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			// Child 1 holds "<name> ... \n<title>", so rows are matched on the part after the
			// newline. Child 0 is the clickable avatar.
			if (((TextView) row.getChildAt(1)).getText().toString().endsWith("\n" + title))
				return row;
		}
		throw new AssertionError("no row for " + title);
	}

	static ActivityController<IssueActivity> openIssue(String title) throws Exception {
		MainActivity main = listIssues();
		row(main, title).getChildAt(0).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		final ActivityController<IssueActivity> issue = Robolectric.buildActivity(IssueActivity.class, intent).setup();
		// CommentsLabel becomes visible only once the issue has loaded, which the unknown-issue
		// test relies on as well.
		waitFor(() -> issue.get().findViewById(R.id.CommentsLabel).getVisibility() == View.VISIBLE);
		return issue;
	}
}
