/*
 * Shared base for the app's activities, handling theming, ads, progress and keyboard helpers, a
 * phone-number edit dialog and a password check on return. onCreate applies one of four theme
 * styles chosen from saved preferences. A static wasStopped flag, shared by all subclasses, is set
 * in onStop and cleared on resume, back press or user interaction. onRestart reads that flag and
 * opens PasswordPageActivity when the password preference is on. showSaveNumberDialog fills
 * numberInput; the contact picker it launches returns through onActivityResult with request code
 * 100, and handleContactPick writes the picked number back into that field.
 */
package app.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltarex.acr.R;
import com.teltarex.acr.activities.PasswordPageActivity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import app.callbacks.RenameListener;
import app.callrecorder.AppUtils;
import app.callrecorder.Prefs;
import app.model.Recording;

import sdk.core.ads.AdManager;
import sdk.core.lib.config.AppConfig;

public abstract class BaseActivity extends AppCompatActivity {

   /**
    * Static, so one value spans every BaseActivity instance: a stop in one activity is seen by
    * whichever activity restarts next.
    */
   public static boolean wasStopped = false;
   /**
    * Only one progress dialog is tracked; showProgress dismisses the old one before replacing it.
    */
   public Dialog progressDialog;
   public boolean fromCallDorado;

   /**
    * Non-null only while the save-number dialog is open. Both dialog buttons reset it, which turns
    * a late contact-pick result into a no-op in handleContactPick.
    */
   public EditText numberInput;

   public void setActionBarTitle(String title) {
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayShowHomeEnabled(false);
         actionBar.setDisplayHomeAsUpEnabled(true);
         actionBar.setTitle(title);
      }
   }

   public void showInterstitialAd() {
      System.out.println("Calling full ads st1");
      AdManager.getInstance().showInterstitial(this,false);
      System.out.println("handle exit  calling from app ");
   }

   public View getAdView() {
      // An adViewMode of "1" selects the standard ad view; any other value selects the alternate
      // one.
      if (AppConfig.adViewMode.equalsIgnoreCase("1")) {
         return AdManager.getInstance().createAdView(this);
      } else {
         return AdManager.getInstance().createAlternateAdView(this);
      }
   }

   public View getNativeAdView() {
      return AdManager.getInstance().createNativeAdView(this);
   }

   public View getBannerAdView() {
      return AdManager.getInstance().createBannerAdView(this);
   }

   public void hideKeyboardFromFocus() {
      View view = getCurrentFocus();
      // Falls back from the focused view to the content root, and then to the decor view, so
      // hideKeyBoard gets a view whose window token can close the keyboard.
      if (view == null) {
         view = findViewById(android.R.id.content);
      }
      hideKeyBoard(view != null ? view : getWindow().getDecorView().getRootView());
   }

   public void dismissProgress() {
      try {
         // Exceptions thrown while dismissing are printed instead of propagated.
         if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }
   }

   public boolean isOffline() {
      return !AppConfig.isOnline(this);
   }

   public boolean isFromCallDorado() {
      return fromCallDorado;
   }

   /**
    * Reads the phone number from the first row returned for the picked contact URI. Every failure
    * path (no URI, a query exception, a null cursor, no row or a missing column, an empty number)
    * shows number_not_valid and leaves the field untouched.
    */
   public final void handleContactPick(View numberView, Intent data) {
      if (numberInput == null) {
         return;
      }
      Uri uri = data.getData();
      if (uri == null) {
         showToastResource(R.string.number_not_valid);
         return;
      }
      // "data1" is the number column of the contacts Phone table the picker queries; only
      // projection[0] is read below.
      String[] projection = new String[]{"data1", "display_name"};
      Cursor cursor = null;

      try {
         cursor = getContentResolver().query(uri, projection, null, null, null);
      } catch (Exception exception) {
         exception.printStackTrace();
         showToastResource(R.string.number_not_valid);
         return;
      }

      if (cursor == null) {
         showToastResource(R.string.number_not_valid);
         return;
      }

      boolean hasRow = cursor.moveToFirst();
      int numberColumn = cursor.getColumnIndex(projection[0]);
      // Both conditions are checked together so the cursor is closed on the empty-result and
      // missing-column paths before returning.
      if (numberColumn == -1 || !hasRow) {
         cursor.close();
         showToastResource(R.string.number_not_valid);
         return;
      }
      String number = cursor.getString(numberColumn);
      cursor.close();

      if (TextUtils.isEmpty(number)) {
         showToastResource(R.string.number_not_valid);
         return;
      }
      numberInput.setText(number);
      numberInput.setSelection(numberInput.length());
   }

   public final void applyTheme(int theme) {
      // Values 0 to 3 map to the Red, Blue, Green and Black styles; any other value leaves the
      // current theme in place.
      switch (theme) {
         case 3:
            setTheme(R.style.BlackTheme);
            return;
         case 2:
            setTheme(R.style.GreenTheme);
            return;
         case 1:
            setTheme(R.style.BlueTheme);
            return;
         case 0:
            setTheme(R.style.RedTheme);
            return;
      }
   }

   public void showSaveNumberDialog(final Recording recording, final RenameListener listener) {

      LayoutInflater inflater = LayoutInflater.from(BaseActivity.this);
      View dialogView = inflater.inflate(R.layout.dialog_save_number, null);

      numberInput = dialogView.findViewById(R.id.etNumber);
      ImageView pickNumberIcon = dialogView.findViewById(R.id.iv_pick_number);
      final LinearLayout okLayout = dialogView.findViewById(R.id.ll_ok);
      final LinearLayout cancelLayout = dialogView.findViewById(R.id.ll_cancel);

      // Pre-fills the current number and places the cursor after its last character.
      numberInput.setText(recording.phoneNumber);
      numberInput.setSelection(numberInput.length());

      AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
      builder.setView(dialogView);
      final AlertDialog dialog = builder.create();
      final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      pickNumberIcon.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            // onActivityResult matches request code 100 to route the result into
            // handleContactPick.
            startActivityForResult(intent, 100);

         }
      });

      cancelLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0); //force close keyboard
            numberInput = null;
            dialog.dismiss();
         }
      });
      okLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {

            final String phoneNumber = numberInput.getText().toString().trim();
            // Renames only when the original number exists and differs from the trimmed input. For
            // example, "123" compared with a typed " 123 " trims to equal, so it is skipped.
            if (recording.phoneNumber != null && !recording.phoneNumber.equals(phoneNumber)) {
               AppUtils.renamePhoneNumber(recording, phoneNumber, listener);
            }
            imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0); //force close keyboard
            // Clearing numberInput stops a contact-pick result that arrives after the dialog
            // closes from writing into the dismissed view.
            numberInput = null;
            dialog.dismiss();
         }
      });

      dialog.getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.round_bg, null));
      dialog.show();
   }

   public void showToastResource(int resource) {
      Toast.makeText(BaseActivity.this, getResources().getString(resource), Toast.LENGTH_SHORT).show();
   }

   public void showToastMessage(String message) {
      Toast.makeText(BaseActivity.this, message, Toast.LENGTH_SHORT).show();
   }

   public void showProgress() {
      Log.d("RecordingListFragment", "Test loadRecordings...loading");
      // Dismisses any previous dialog first, so progressDialog refers only to the newest one. The
      // new dialog cannot be cancelled by the user and is closed through dismissProgress.
      try {
         if (progressDialog != null) {
            progressDialog.dismiss();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      try {
         progressDialog = new Dialog(this, R.style.TransDialog);
         progressDialog.setContentView(R.layout.view_progress_dialog);
         progressDialog.setCancelable(false);
         progressDialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void loadAds() {
      AdManager.getInstance().loadAds(this);
   }

   public void hideKeyBoard(View view) {
      if (view == null) {
         return;
      }
      InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (manager != null) {
         manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Acts only on a successful pick from request 100 that carries data; a cancelled pick leaves
      // the dialog's number unchanged.
      if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
         handleContactPick(numberInput, data);
      }
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      // Clears the flag after the back navigation, so returning to the previous activity this way
      // is not treated as a return after a stop.
      wasStopped = false;
   }


   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // When PREF_IS_RESTART_LATER is set, the previous theme stays in force instead of the newly
      // chosen one. Both preferences default to 0, the Red style.
      if (!Prefs.getBoolean(this, "PREF_IS_RESTART_LATER", false)) {
         applyTheme(Prefs.getInt(this, "PREF_APP_THEME", 0));
      } else {
         applyTheme(Prefs.getInt(this, "PREF_PREVIOUS_APP_THEME", 0));
      }
      try {
         // If reading the extra throws, the exception is printed and fromCallDorado keeps its
         // default of false.
         fromCallDorado = getIntent().getBooleanExtra("PARAM_FROM_CALL_DORADO", false);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }


   @Override
   public void onDestroy() {
      super.onDestroy();
      // Releases ads through the shared AdManager instance whenever any subclass is destroyed.
      AdManager.getInstance().releaseAds();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         // The up arrow enabled in setActionBarTitle behaves like the back button.
         case android.R.id.home:
            onBackPressed();
            return true;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onRestart() {
      super.onRestart();
      // onRestart runs before onResume, so the flag still holds the value set by onStop. It is
      // cleared afterwards, so the check fires at most once per stop.
      if (wasStopped) {
         if (Prefs.getBoolean(this, "PREF_SHOW_PASSWORD", false)) {
            startActivity(new Intent(this, PasswordPageActivity.class));
         }
      }
      wasStopped = false;
   }

   @Override
   public void onResume() {
      super.onResume();
      wasStopped = false;
   }



   @Override
   public void onStop() {
      super.onStop();
      wasStopped = true;
   }

   @Override
   public void onUserInteraction() {
      super.onUserInteraction();
      // Any touch or key event clears the flag.
      wasStopped = false;
   }


}
