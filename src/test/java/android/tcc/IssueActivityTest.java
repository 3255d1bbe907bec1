/*
 * Checks IssueActivity against the issues that StandInServer builds from stubs/data.json. The
 * tests cover the shown fields, picture thumbnails, comments and the comment box, opening a
 * picture in GaleryActivity, an unknown issue id, and sending a comment. Every screen is reached
 * through AppTest's login and list helpers, so a failure there fails these tests too.
 */
package android.tcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class IssueActivityTest extends AppTest {

	@Test
	public void showsTheIssueWithPicturesAndComments() throws Exception {
		final IssueActivity issue = openIssue("Buraco na calçada").get();

		assertEquals("Buraco na calçada", text(issue, R.id.IssueTitle));
		assertEquals("Rua das Flores, 120", text(issue, R.id.Address));
		assertEquals("Um buraco fundo na calçada, em frente ao ponto de ônibus.", text(issue, R.id.Description));
		final ViewGroup pictures = (ViewGroup) issue.findViewById(R.id.PicturesRow);
		assertEquals(2, pictures.getChildCount());
		// The thumbnails are created before their images are filled in, so this waits on the last
		// of the two.
		waitFor(() -> ((ImageView) pictures.getChildAt(1)).getDrawable() != null);
		assertNotNull(((ImageView) pictures.getChildAt(1)).getDrawable());

		ViewGroup comments = (ViewGroup) issue.findViewById(R.id.AttributesTableLayout);
		// Comments follow CommentsLabel in the same table. For example, if the label sits at index
		// 3, the first comment is at 4.
		int first = comments.indexOfChild(issue.findViewById(R.id.CommentsLabel)) + 1;
		// The table holds three comment rows plus one trailing row with the input box, so it has
		// first + 4 children (8 in the example above).
		assertEquals(first + 4, comments.getChildCount());
		assertEquals("Bruno Lima disse: \nQuase caí aí ontem.", comment(comments, first));
		assertEquals("Ana Souza disse: \nJá avisei a prefeitura.", comment(comments, first + 1));
		assertEquals("Bruno Lima disse: \nAinda não consertaram.", comment(comments, first + 2));
		// Comment rows alternate backgrounds: light gray on the first row, none on the second.
		assertEquals(Color.LTGRAY, ((ColorDrawable) comments.getChildAt(first).getBackground()).getColor());
		assertEquals(null, comments.getChildAt(first + 1).getBackground());
		// The row after the comments holds an EditText in place of a comment's text view.
		assertEquals(EditText.class, ((ViewGroup) comments.getChildAt(first + 3)).getChildAt(1).getClass());
		ViewGroup main = (ViewGroup) issue.findViewById(R.id.IssueTableLayout);
		// The send button is the last child of IssueTableLayout, not part of the comments table.
		assertEquals("Comentar", ((Button) main.getChildAt(main.getChildCount() - 1)).getText().toString());
	}

	@Test
	public void tappedThumbnailShowsThePicture() throws Exception {
		IssueActivity issue = openIssue("Buraco na calçada").get();
		((ViewGroup) issue.findViewById(R.id.PicturesRow)).getChildAt(0).performClick();
		Intent intent = shadowOf(issue).getNextStartedActivity();
		byte[] png = Files.readAllBytes(new File("stubs/images/buraco1.png").toPath());
		// The extra must equal the file's bytes in java.util.Base64 form, the same encoding the
		// server uses for mobile_image_string.
		assertEquals(Base64.getEncoder().encodeToString(png), intent.getStringExtra("picture"));

		GaleryActivity galery = Robolectric.buildActivity(GaleryActivity.class, intent).setup().get();
		Bitmap picture = ((BitmapDrawable) ((ImageView) galery.findViewById(R.id.GaleryPicture)).getDrawable()).getBitmap();
		// GaleryActivity decodes the extra back into a bitmap, and the 64×48 size shows that the
		// whole picture arrived intact.
		assertEquals(64, picture.getWidth());
		assertEquals(48, picture.getHeight());
	}

	@Test
	public void unknownIssueLeavesTheScreenEmpty() throws Exception {
		// No issue in the data has id 99, so the server answers with a message object instead of
		// an issue.
		Intent intent = new Intent(logIn("ana@exemplo.com", "ana123"), IssueActivity.class).putExtra("selectedIssueId", 99);
		IssueActivity issue = Robolectric.buildActivity(IssueActivity.class, intent).setup().get();
		// No view changes to wait on here, so the test joins every thread whose class is declared
		// inside IssueActivity (nested or anonymous Thread subclasses), up to 10 s each, then
		// idles the looper to run anything they posted.
		for (Thread request : Thread.getAllStackTraces().keySet())
			if (request.getClass().getName().startsWith(IssueActivity.class.getName()))
				request.join(10000);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("", text(issue, R.id.IssueTitle));
		// The label stays hidden because no issue was shown.
		assertEquals(View.INVISIBLE, issue.findViewById(R.id.CommentsLabel).getVisibility());
	}

	@Test
	public void sentCommentShowsAsTheLastComment() throws Exception {
		// The server appends sent comments to its in-memory data for the rest of the run, so this
		// test uses a different issue from the one whose comment count is asserted above.
		final ActivityController<IssueActivity> controller = openIssue("Poste apagado");
		ViewGroup comments = (ViewGroup) controller.get().findViewById(R.id.AttributesTableLayout);
		final int count = comments.getChildCount();
		((EditText) ((ViewGroup) comments.getChildAt(count - 1)).getChildAt(1)).setText("Hoje continua apagado.");
		ViewGroup main = (ViewGroup) controller.get().findViewById(R.id.IssueTableLayout);
		main.getChildAt(main.getChildCount() - 1).performClick();
		// Success is detected as exactly one more row in a freshly looked-up comments table.
		waitFor(() -> ((ViewGroup) controller.get().findViewById(R.id.AttributesTableLayout)).getChildCount() == count + 1);

		comments = (ViewGroup) controller.get().findViewById(R.id.AttributesTableLayout);
		// The new comment takes the input row's old index, count - 1, and the input row moves to
		// the end. The comment is attributed to the logged-in user.
		assertEquals("Ana Souza disse: \nHoje continua apagado.", comment(comments, count - 1));
	}

	private static String text(IssueActivity issue, int id) {
		return ((TextView) issue.findViewById(id)).getText().toString();
	}

	private static String comment(ViewGroup comments, int index) {
		return ((TextView) ((ViewGroup) comments.getChildAt(index)).getChildAt(1)).getText().toString();
	}
}
