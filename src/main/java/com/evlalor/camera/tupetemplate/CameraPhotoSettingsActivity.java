/*
 * Lets the user pick a sticker from a grid, one of nine sticker positions and a photo orientation,
 * then opens CameraActivity. Choices are passed through static fields of HomeActivity. onItemClick
 * and startCameraActivity write them, and onCreate and onResume read the sticker back. Starting
 * the camera depends on appIsUsable. onCreate sets it from the current permission state and
 * onRequestPermissionsResult updates it. While it is false, the Go button asks for permissions
 * instead. The banner and the Back interstitial come from ThaliaAdManager through the two listener
 * callbacks.
 */
package com.evlalor.camera.tupetemplate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.evlalor.camera.tupetemplate.customComponents.GalleryAdapter;

/**
 * Activity za odabir nalepnice, njene pozicije na slici i orijentacije pre fotografisanja.
 *
 */
public class CameraPhotoSettingsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,ThaliaAdManager.BannerListenerInterface, ThaliaAdManager.OnInterstitialClosed
{

	/**
	 * onRequestPermissionsResult reads grantResults and permissions at indices 0 to 2, so this
	 * array must keep exactly three entries.
	 */
	private static String[] PERMISSION_LIST = { Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
	/**
	 * Nothing here assigns it, so it keeps Java's default of 0. The same value is sent with the
	 * request and compared when the result arrives.
	 */
	private static int PERMISSION_REQUEST;

	/**
	 * True when all three permissions are held, or on API levels below 23. onClick checks it
	 * before opening the camera.
	 */
	private boolean appIsUsable;

	/**
	 * Promenljiva za GirdView.
	 */
	private GridView _StickersGallery;

	/**
	 * Promenljiva kojom se prikazuje odabrana nalepnica.
	 */
	private ImageView _StickerImage;

	/**
	 * Promenljiva predstavlja dugme za pokretanje kamere.
	 */
	private RelativeLayout _GoButton;

	/**
	 * Promenljiva za RadioGroup.
	 */
	private RadioGroup _OrientationRG;

	/**
	 * Promenljiva koja ukazuje da li je prikazana galerija sa nalepnicama.
	 */
	private boolean _GalleryStickersOn = false;

	/**
	 * Baner reklama.
	 */
	AdView Banner;

	/**
	 * Okacen za ucitavanje bannera
	 */
	private RelativeLayout BannerLayout;

	/**
	 * CheckBox-ovi pozicije na slici
	 */
	private CheckBox[] checkBoxes;

	/**
	 * Textovi
	 */
	TextView selectStickerText;
	TextView stickerPositionText;
	TextView nextButtonText;

	/**
	 * Font
	 */
	Typeface typeface;

	/**
	 * Radio group.
	 */
	RadioButton radioLandscape;
	RadioButton radioPortrait;

	/**
	 * Shows the same explanation dialog whether or not the system suggests a rationale. Only its
	 * positive button sends the system request, and the answer arrives in
	 * onRequestPermissionsResult.
	 */
	private void requestPermissions() {

		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				|| ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.permission_have_to));
			builder.setPositiveButton("قبول", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					ActivityCompat.requestPermissions(CameraPhotoSettingsActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
				};
			});
			AlertDialog alert = builder.create();
			alert.show();

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.permission_have_to));
			builder.setPositiveButton("قبول", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					ActivityCompat.requestPermissions(CameraPhotoSettingsActivity.this,PERMISSION_LIST, PERMISSION_REQUEST);
				};
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == PERMISSION_REQUEST) {

			// The length check protects the index reads below. An empty result, as from a
			// cancelled request, matches neither branch and leaves appIsUsable unchanged.
			if (grantResults.length == 3
					&& (grantResults[0] == PackageManager.PERMISSION_DENIED
					|| grantResults[1] == PackageManager.PERMISSION_DENIED
					|| grantResults[2] == PackageManager.PERMISSION_DENIED)) {

				appIsUsable = false;

				// When a permission was denied and none wants a rationale, the user chose not to
				// be asked again. The system dialog will no longer appear, so this one offers a
				// shortcut to the app's settings page.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
						&& !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])
						&& !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[2])) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.permission_have_to));
					builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							// The "package:" URI selects this app's details screen in system
							// settings.
							intent.setData(Uri.parse("package:" + getPackageName()));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							CameraPhotoSettingsActivity.this.startActivity(intent);
						};
					});
					builder.setPositiveButton("قبول", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}

			} else if (grantResults.length == 3
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED
					|| grantResults[1] == PackageManager.PERMISSION_GRANTED
					|| grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
				// This is reached only when all three results are granted, because any denial took
				// the first branch. The camera opens at once, without a second tap.
				Log.v("PERMISSION_TEST", "wams instantiate 1");
				appIsUsable = true;
				startCameraActivity();
			}

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Setuj layout
		setContentView(R.layout.camera_photo_settings);

		/**
		 * Ukoliko je verzija API-ja manja od 23 tu nemoj ni da dolazis jer nemoj da korisniku davis dozvole za dole pomenute stvari.
		 */
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			/**
			 * ZA DOZVOLE RADI
			 */
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// If any one of the three permissions is missing, the Go button calls
				// requestPermissions instead of startCameraActivity.
				appIsUsable = false;
			} else {
				appIsUsable = true;
			}
		} else {
			// Below API 23, permissions are granted at install time, so there is nothing to check
			// at runtime.
			appIsUsable = true;
		}

		// The typeface must be loaded before initLayout, which applies it to the radio buttons and
		// texts.
		typeface = Typeface.createFromAsset(getAssets(), "font/youngfrank.ttf");

		initLayout();
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.stickerImage:

				// Each tap on the sticker image toggles the gallery. INVISIBLE keeps its layout
				// space, and onItemClick and onBackPressed also reset the flag to hide it.
				if (!_GalleryStickersOn) {

					Log.v("TEST_LOG", "select sticker - gallery is off");
					_StickersGallery.setVisibility(View.VISIBLE);
					_GalleryStickersOn = true;

				} else {

					Log.v("TEST_LOG", "select sticker - gallery is on");
					_StickersGallery.setVisibility(View.INVISIBLE);
					_GalleryStickersOn = false;
				}

				break;

			case R.id.takePictureButton:

				// Without permissions, nothing starts here. A later grant starts the camera from
				// onRequestPermissionsResult.
				if (appIsUsable) {
					startCameraActivity();
				} else {
					requestPermissions();
				}

				break;

			case R.id.TopLeft:
				UncheckAllBoxes(R.id.TopLeft);
				break;
			case R.id.TopMiddle:
				UncheckAllBoxes(R.id.TopMiddle);
				break;
			case R.id.TopRight:
				UncheckAllBoxes(R.id.TopRight);
				break;
			case R.id.CenterLeft:
				UncheckAllBoxes(R.id.CenterLeft);
				break;
			case R.id.CenterMiddle:
				UncheckAllBoxes(R.id.CenterMiddle);
				break;
			case R.id.CenterRight:
				UncheckAllBoxes(R.id.CenterRight);
				break;
			case R.id.BottomLeft:
				UncheckAllBoxes(R.id.BottomLeft);
				break;
			case R.id.BottomMiddle:
				UncheckAllBoxes(R.id.BottomMiddle);
				break;
			case R.id.BottomRight:
				UncheckAllBoxes(R.id.BottomRight);
				break;
		}
	}

	/**
	 * Metoda za pokretanje aktivnosti kamere. Upisuje odabranu orijentaciju i poziciju nalepnice u HomeActivity.
	 */
	private void startCameraActivity()
	{

		// Vertical maps to 0 and horizontal to 1. If neither button is checked, HomeActivity keeps
		// its earlier value.
		switch(_OrientationRG.getCheckedRadioButtonId())
		{
			case R.id.RadioVertical:
				HomeActivity._SelectedOrientation = 0;
				break;

			case R.id.RadioHorizontal:
				HomeActivity._SelectedOrientation = 1;
				break;

		}

		// Box index i maps to a row of i / 3 and a column of i % 3. For example, checkBoxes[5]
		// (CenterRight) gives _VerticalSide 1 and _HorizontalSide 2. The first checked box wins,
		// and if none is checked, the earlier values stay. UncheckAllBoxes keeps at most one box
		// checked.
		if (checkBoxes[0].isChecked()) {
			HomeActivity._VerticalSide = 0;
			HomeActivity._HorizontalSide = 0;
		}
		else if (checkBoxes[1].isChecked()) {
			HomeActivity._VerticalSide = 0;
			HomeActivity._HorizontalSide = 1;
		}
		else if (checkBoxes[2].isChecked()) {
			HomeActivity._VerticalSide = 0;
			HomeActivity._HorizontalSide = 2;
		}
		else if (checkBoxes[3].isChecked()) {
			HomeActivity._VerticalSide = 1;
			HomeActivity._HorizontalSide = 0;
		}
		else if (checkBoxes[4].isChecked()) {
			HomeActivity._VerticalSide = 1;
			HomeActivity._HorizontalSide = 1;
		}
		else if (checkBoxes[5].isChecked()) {
			HomeActivity._VerticalSide = 1;
			HomeActivity._HorizontalSide = 2;
		}
		else if (checkBoxes[6].isChecked()) {
			HomeActivity._VerticalSide = 2;
			HomeActivity._HorizontalSide = 0;
		}
		else if (checkBoxes[7].isChecked()) {
			HomeActivity._VerticalSide = 2;
			HomeActivity._HorizontalSide = 1;
		}
		else if (checkBoxes[8].isChecked()) {
			HomeActivity._VerticalSide = 2;
			HomeActivity._HorizontalSide = 2;
		}

		// This calls the private Class overload below, not Activity.startActivity(Intent).
		startActivity(CameraActivity.class);
	}

	/**
	 * Pokreces aktivnost
	 */
	private void startActivity(Class<?> cls)
	{
		startActivity(new Intent(this, cls));
	}

	@Override
	protected void onPause()
	{
		if(Banner != null)
			Banner.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if(Banner != null)
			Banner.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Postavi odabranu nalepnicu kao sliku - drawable sticker_X, gde je X vrednost HomeActivity._SelectedStickerRes.
		int _ResOfSticker = getResources().getIdentifier(("sticker_" + HomeActivity._SelectedStickerRes), "drawable", getPackageName());
		// The sticker is re-read every time the screen comes back, for example from the camera.
		// getIdentifier returns 0 when no drawable has that name.
		_StickerImage.setImageResource(_ResOfSticker);

		if(Banner != null)
			Banner.resume();
	}

	@Override
	public void interstitialClosed(int interstitialType)
	{
		// Only the interstitial shown from onBackPressed closes this screen, so the back
		// navigation finishes after the ad is dismissed.
		if(interstitialType == getResources().getInteger(R.integer.Back))
		{
			finish();
		}
	}

	@Override
	public void bannerLoaded(boolean bannerLoaded)
	{
		// The banner is attached only after a successful load. Clearing the container first means
		// a repeated load callback does not add a view that already has this parent, which would
		// throw.
		if(bannerLoaded && BannerLayout != null && Banner != null)
		{
			BannerLayout.removeAllViews();
			BannerLayout.addView(Banner);
			BannerLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back first hides an open gallery. Otherwise it tries the Back interstitial. If none is
		// shown, the screen closes now; if one is shown, interstitialClosed closes it later.
		if(_GalleryStickersOn)
		{

			_StickersGallery.setVisibility(View.INVISIBLE);
			_GalleryStickersOn = false;

		}

		else if(!ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back), this))
		{
			System.gc();
			finish();
		}

	}

	/**
	 * Init metoda klase. Poziva incijalizacije promenljivih.
	 */
	private void initLayout()
	{
		/**
		 * Podesi GridView
		 */
		_StickersGallery = (GridView) this.findViewById(R.id.gridview_StickersGallery);
		// Gallery taps go to onItemClick, which sets the sticker and hides the grid.
		_StickersGallery.setAdapter(new GalleryAdapter(this));
		_StickersGallery.setOnItemClickListener(this);

		/**
		 * Podesi ImageView odabrane nalepnice
		 */
		_StickerImage = (ImageView) this.findViewById(R.id.stickerImage);
		// The first image comes from the shared selection. onResume repeats this lookup on every
		// return to the screen.
		int temp = getResources().getIdentifier(("sticker_" + HomeActivity._SelectedStickerRes), "drawable", getPackageName());
		_StickerImage.setImageResource(temp);
		_StickerImage.setOnClickListener(this);

		/**
		 * Podesi DUGME ZA KAMERU
		 */
		_GoButton = (RelativeLayout)this.findViewById(R.id.takePictureButton);
		_GoButton.setOnClickListener(this);

		/**
		 * Orientacija i sve ostalo sto u toj priprema
		 */
		_OrientationRG = (RadioGroup)this.findViewById(R.id.RadioGroupOrientation);

		radioLandscape = (RadioButton)this.findViewById(R.id.RadioHorizontal);
		radioLandscape.setTypeface(typeface);

		radioPortrait = (RadioButton)this.findViewById(R.id.RadioVertical);
		radioPortrait.setTypeface(typeface);

		/**
		 * Inicijalizacija promenljivih za pozicije na slici
		 */
		checkBoxes = new CheckBox[9];
		// Boxes are stored row by row, top-left to bottom-right. startCameraActivity depends on
		// this order to turn an index into a row and a column.
		checkBoxes[0] = (CheckBox)findViewById(R.id.TopLeft);
		checkBoxes[1] = (CheckBox)findViewById(R.id.TopMiddle);
		checkBoxes[2] = (CheckBox)findViewById(R.id.TopRight);
		checkBoxes[3] = (CheckBox)findViewById(R.id.CenterLeft);
		checkBoxes[4] = (CheckBox)findViewById(R.id.CenterMiddle);
		checkBoxes[5] = (CheckBox)findViewById(R.id.CenterRight);
		checkBoxes[6] = (CheckBox)findViewById(R.id.BottomLeft);
		checkBoxes[7] = (CheckBox)findViewById(R.id.BottomMiddle);
		checkBoxes[8] = (CheckBox)findViewById(R.id.BottomRight);

		// All nine boxes report to onClick, which passes each box's id to UncheckAllBoxes.
		for(int _Count = 0; _Count < 9; ++_Count)
			checkBoxes[_Count].setOnClickListener(this);

		/**
		 * ADS ON DUTY
		 */
		BannerLayout = (RelativeLayout)this.findViewById(R.id.adsdkContent);
		// The banner is created here but added to BannerLayout only in bannerLoaded.
		Banner = ThaliaAdManager.getInstance().createBanner(this, this);

		/**
		 * Tekst
		 */
		selectStickerText = (TextView)this.findViewById(R.id.select_sticker_text);
		selectStickerText.setTypeface(typeface);
		stickerPositionText = (TextView)this.findViewById(R.id.select_sticker_position_text);
		stickerPositionText.setTypeface(typeface);
		nextButtonText = (TextView)this.findViewById(R.id.next_button_text);
		nextButtonText.setTypeface(typeface);
	}

	/**
	 * Implementirani OnItemClickListener metoda.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{

		// Drawable nalepnice se trazi po imenu sticker_(position + 1)

		int resId = getResources().getIdentifier("sticker_" + String.valueOf((position + 1)), "drawable", getPackageName());
		// Gallery positions start at 0 while drawable names start at 1. Position 0 shows sticker_1
		// and stores 1 in HomeActivity.
		_StickerImage.setImageResource(resId);
		_StickersGallery.setVisibility(View.INVISIBLE);
		_GalleryStickersOn = false;

		/**
		 * UPIS U HOME ACTIVITY
		 */
		HomeActivity._SelectedStickerRes = position + 1;
	}

	/**
	 * Metoda za rad sa CheckBox-ovima
	 */
	public void UncheckAllBoxes(int checkIdDisable)
	{
		// This makes the boxes act like radio buttons. The clicked box is checked and disabled, so
		// it cannot be clicked off, and the other eight are unchecked and enabled. For example,
		// clicking TopRight leaves only index 2 checked and disabled.
		for(int _CurrentChecking = 0; _CurrentChecking < 9; ++_CurrentChecking)
		{
			if(checkBoxes[_CurrentChecking].getId() == checkIdDisable)
			{
				Log.v("TEST", "Za id " + checkIdDisable + " uradi check i disable");
				checkBoxes[_CurrentChecking].setEnabled(false);
				checkBoxes[_CurrentChecking].setChecked(true);
			}
			else
			{
				Log.v("TEST", "Za id " + checkBoxes[_CurrentChecking].getId() + " uradi UNCHECK i ENABLE");
				checkBoxes[_CurrentChecking].setChecked(false);
				checkBoxes[_CurrentChecking].setEnabled(true);
			}
		}
	}
}
