/*
 * Checks MainActivity's issue list as built from the server's issues_for_mobile answer, including
 * the avatar images and opening an issue by tapping its avatar. It also checks that a refused
 * token and a non-JSON answer are reported in a toast. Each test logs in first and builds
 * MainActivity from the intent that LoginActivity started.
 */
package android.tcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

	@Test
	public void listsTheIssuesAndOpensTheTappedOne() throws Exception {
		final MainActivity main = listIssues();

		final ViewGroup table = (ViewGroup) main.findViewById(R.id.MainTableLayout);
		// One row per issue in data.json, two in all.
		assertEquals(2, table.getChildCount());
		// Row text is "<owner name> reportou sobre \n<title>", and the part after the newline is
		// what row() matches on.
		assertEquals("Ana Souza reportou sobre \nBuraco na calçada", ((TextView) row(main, "Buraco na calçada").getChildAt(1)).getText().toString());
		assertEquals("Bruno Lima reportou sobre \nPoste apagado", ((TextView) row(main, "Poste apagado").getChildAt(1)).getText().toString());
		assertEquals("Ana Souza", ((TextView) main.findViewById(R.id.UserName)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ReportIssueButton).getVisibility());
		// Avatars are filled in after the rows' text, so this waits for the profile picture and
		// both row avatars together.
		waitFor(() -> ((ImageView) main.findViewById(R.id.ProfilePicture)).getDrawable() != null
				&& ((ImageView) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getDrawable() != null
				&& ((ImageView) ((ViewGroup) table.getChildAt(1)).getChildAt(0)).getDrawable() != null);
		assertNotNull(((ImageView) main.findViewById(R.id.ProfilePicture)).getDrawable());
		assertNotNull(((ImageView) ((ViewGroup) table.getChildAt(1)).getChildAt(0)).getDrawable());

		row(main, "Poste apagado").getChildAt(0).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(IssueActivity.class.getName(), next.getComponent().getClassName());
		// The tapped row's issue id travels in the selectedIssueId extra, here 2. Its default of 0
		// would mean the extra was missing.
		assertEquals(2, next.getIntExtra("selectedIssueId", 0));
	}

	@Test
	public void refusedTokenShowsTheServersMessage() throws Exception {
		LoginActivity login = logIn("ana@exemplo.com", "ana123");
		// The token is overwritten after login but before MainActivity exists. commit writes
		// synchronously, so the list request carries a token that matches no user, and the server
		// answers with this message.
		login.getSharedPreferences("Ouvidusp", Context.MODE_PRIVATE).edit().putString("auth_token", "desconhecido").commit();
		Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("Token de autenticação inválido.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answerThatIsNotJsonShowsConnectionError() throws Throwable {
		final LoginActivity login = logIn("ana@exemplo.com", "ana123");
		withHtmlAnswers(() -> {
			// MainActivity is created inside withHtmlAnswers so that its request reaches the HTML
			// page. The toast text is checked afterwards, once the normal server is back.
			Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		});

		assertEquals("Erro ao conectar.", ShadowToast.getTextOfLatestToast());
	}
}
