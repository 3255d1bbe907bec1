/*
 * Drives LoginActivity's form. A good login stores the server's token, name and id in the
 * "Ouvidusp" preferences and starts MainActivity with the name as an extra. A wrong password, an
 * unreachable server, and an HTML answer must each show a message and leave the form ready for
 * another try.
 */
package android.tcc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class LoginActivityTest extends AppTest {

	@Test
	public void loginKeepsTheUserAndOpensTheList() throws Exception {
		LoginActivity login = logIn("ana@exemplo.com", "ana123");

		// These values come from the user's record in data.json, returned by the server with only
		// the password removed.
		SharedPreferences prefs = login.getSharedPreferences("Ouvidusp", Context.MODE_PRIVATE);
		assertEquals("token-da-ana", prefs.getString("auth_token", null));
		assertEquals("Ana Souza", prefs.getString("name", null));
		assertEquals(1, prefs.getInt("id", 0));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Ana Souza", next.getStringExtra("Nome"));
		// Back from the list, the user can log in again.
		assertFieldsShown(login);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		// The text is the "message" field of the server's answer, shown as it arrives.
		assertFailedWith(logIn("ana@exemplo.com", "errada"), "E-mail ou senha inválidos.");
	}

	@Test
	public void noServerShowsConnectionError() throws Exception {
		// With the server stopped, the connection is refused outright. The finally block restarts
		// it on the same port for the tests that follow.
		standIn.stop();
		try {
			assertFailedWith(logIn("ana@exemplo.com", "ana123"), "Erro ao conectar.");
		} finally {
			standIn.start(PORT);
		}
	}

	@Test
	public void answerThatIsNotJsonShowsConnectionError() throws Throwable {
		// An answer that cannot be parsed as JSON is reported with the same text as a failed
		// connection.
		withHtmlAnswers(() -> assertFailedWith(logIn("ana@exemplo.com", "ana123"), "Erro ao conectar."));
	}

	private static void assertFailedWith(LoginActivity login, String message) {
		assertEquals(message, ((TextView) login.findViewById(R.id.ErrorMessage)).getText().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.ErrorMessage).getVisibility());
		assertFieldsShown(login);
		// On failure no activity may be started. This also consumes any started intent, so the
		// check only holds once per login.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	private static void assertFieldsShown(LoginActivity login) {
		assertEquals(View.INVISIBLE, login.findViewById(R.id.LoginProgressBar).getVisibility());
		for (int id : new int[] { R.id.Login, R.id.PassWord, R.id.LoginButton })
			assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
	}
}
