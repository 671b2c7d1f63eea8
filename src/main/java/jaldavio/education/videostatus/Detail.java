package jaldavio.education.videostatus;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import jaldavio.education.videostatus.LandScape_Video.ads.BannerAdHelper;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Detail extends AppCompatActivity{
	EditText nameInput,dateInput,mobileInput;
	public Activity activity;
	/**
	 * Different sets AppResources.logo to the current profile bitmap before opening this screen in
	 * edit mode. The existing picture therefore stays unless a new one is picked.
	 */
	Bitmap photo = AppResources.logo;
	/**
	 * Stays empty if compression fails on the first submit, and in that case an empty string is
	 * saved as "image".
	 */
	String encodedImage = "";
	SharedPreferences prefs;
	ImageView photoView;
	ImageView selectPhotoButton;
	TextView submitButton;
	/**
	 * Starts at the current day, so the first picker opens on today. After a choice it holds that
	 * day.
	 */
	Calendar selectedDate;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed picks keep the previous photo.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode==1) {
				Bundle extras = data.getExtras();
				// Camera result: the bitmap is taken from the "data" extra of the returned intent.
				photo = (Bitmap) extras.get("data");
				photoView.setImageBitmap(photo);
			}

			else if (requestCode==2) {

				Uri selectedImage = data.getData();
				// Gallery result: the content Uri is turned into a file path through the
				// MediaStore DATA column, and that file is decoded.
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,filePath, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePath[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				photo = (BitmapFactory.decodeFile(picturePath));
				Log.w("path of image gallery", picturePath+"");
				photoView.setImageBitmap(photo);
			}
		}
	}

	@Override
	protected void onResume() {
		// The toolbar is set up again on every resume, not only in onCreate.
		AppUtils.setupToolbar(activity, getResources().getString(R.string.userDetails));
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_enter_user_detail);
		activity= this;
		AppUtils.setupToolbar(activity, getResources().getString(R.string.userDetails));

		LinearLayout bannerAdContainer = findViewById(R.id.ad_view);
		new BannerAdHelper(this, bannerAdContainer);

		selectedDate = Calendar.getInstance();

		final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
				// DatePicker months are zero-based, the same as GregorianCalendar, so month goes
				// straight in. For example, choosing 5 March gives month = 2.
				selectedDate = new GregorianCalendar(year, month, dayOfMonth);
				// Locale.US keeps the digits Latin on any device locale. The pattern gives a
				// two-digit day and month and a four-digit year, joined by slashes.
				dateInput.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(selectedDate.getTime()) + "");
			}
		};


		selectPhotoButton=(ImageView) findViewById(R.id.imgSelectPhoto);
		photoView  = (ImageView) findViewById(R.id.imgPhoto);
		nameInput =(EditText)findViewById(R.id.etName);
		dateInput =(EditText)findViewById(R.id.etEmail);
		mobileInput = (EditText)findViewById(R.id.etMobile);
		// The picker opens on selectedDate, so reopening it shows the last choice.
		dateInput.setOnClickListener(v -> new DatePickerDialog(activity, listener, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)).show());

		prefs = this.getSharedPreferences("mypref", Context.MODE_PRIVATE);


		photoView.setImageBitmap(photo);
		nameInput.setText(prefs.getString("name", ""));
		mobileInput.setText(prefs.getString("number_main",""));
		submitButton=(TextView) findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(v -> {
			try {
				ByteArrayOutputStream baos = new  ByteArrayOutputStream();
				// PNG is lossless, so compress ignores the quality value of 90.
				photo.compress(Bitmap.CompressFormat.PNG, 90, baos);
				byte[] imageBytes = baos.toByteArray();
				// With DEFAULT flags the encoded text contains line breaks. Different decodes it
				// with the same flag.
				encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
			} catch (Exception e) {
				// If photo is null, for example after a gallery file fails to decode, compress
				// throws and encodedImage keeps its previous value.
				e.printStackTrace();
			}
	String userName = nameInput.getText().toString();
			String userMobile = mobileInput.getText().toString();

			SharedPreferences.Editor editor = prefs.edit();
			// store the entered profile values for the main screen; the number also goes under
			// "number_main", which this screen and the start screen read it from
			editor.putString("image", encodedImage);
			editor.putString("name", userName);
			editor.putString("mbl", userMobile);
			editor.putString("number_main", userMobile);
			editor.apply();
           // In edit mode, set by the main screen's left arrow, this closes the screen once the
           // values are saved.
           if (AppController.isEditProfile) {
				onBackPressed();
				finish();
			} else {

				
               // First-time path: this opens the main screen and finishes the form, so Back from
               // there does not return here.
               Intent intent = new Intent(Detail.this,Different.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});
		selectPhotoButton.setOnClickListener(v -> showPhotoChooser());
	}

	// shows a dialog to take a photo with the camera or pick one from the gallery
	private void showPhotoChooser() {
		final CharSequence[] items = {"Take Photo", "Choose from Gallery","Cancel" };
		AlertDialog.Builder builder = new AlertDialog.Builder(Detail.this);
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The branches compare item labels, so changing a string in items means changing
				// the matching check too.
				if (items[item].equals("Take Photo")) {
					Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// Request codes 1 and 2 must match the branches in onActivityResult.
					startActivityForResult(intent, 1);
				} else if (items[item].equals("Choose from Gallery")) {

					Intent intent = new Intent(
							Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(intent, 2);
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
}
