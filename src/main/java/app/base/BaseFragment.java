package app.base;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Thin fragment base that forwards ad, keyboard and progress calls to the host activity, assuming
 * that host is a BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

   public void showInterstitialAd() {
      ((BaseActivity) getActivity()).showInterstitialAd();
   }

   public void hideKeyboard() {
      ((BaseActivity) getActivity()).hideKeyboardFromFocus();
   }

   /**
    * This is the only method that checks the host type; it does nothing when the host is not a
    * BaseActivity.
    */
   public void hideKeyboardFor(View view) {
      if (getActivity() instanceof BaseActivity) {
         ((BaseActivity) getActivity()).hideKeyBoard(view);
      }
   }

   public void dismissProgress() {
      ((BaseActivity) getActivity()).dismissProgress();
   }

   public void showProgress() {
      ((BaseActivity) getActivity()).showProgress();
   }
}
