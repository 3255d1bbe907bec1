/*
 * Shows one picture: IssueActivity passes a Base64-encoded image string as the "picture" extra,
 * and onCreate decodes it to bytes, turns them into a Bitmap and sets that on the layout's
 * ImageView.
 */
package android.tcc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

public class GaleryActivity extends Activity {
	private ImageView pictureImage;
	private Bitmap picture;
	private String pictureString;
	private byte[] pictureBuffer;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galery);
	
		Bundle extras = getIntent().getExtras();
		
		if (extras != null) {
			pictureString = (String) extras.get("picture");
		}
		
		// The "picture" extra is required, because without extras pictureString stays null when it
		// is decoded here.
		pictureBuffer = Base64.decode(pictureString.getBytes(), Base64.DEFAULT);
		picture = BitmapFactory.decodeByteArray(pictureBuffer, 0, pictureBuffer.length);
		pictureImage = (ImageView) findViewById(R.id.GaleryPicture);

		pictureImage.setImageBitmap(picture);
	}
}
