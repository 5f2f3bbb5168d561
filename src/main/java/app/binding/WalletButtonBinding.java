/*
 * Binds a LinearLayout holding an ImageButton and a ProgressBar. bind returns both after finding
 * them by id, or throws with the resource name of the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belsavik.mobilebenefits.ifs.R;

public final class WalletButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton walletButton;

  @NonNull
  public final ProgressBar loadingIndicator;

  private WalletButtonBinding(@NonNull LinearLayout rootView, @NonNull ImageButton walletButton,
      @NonNull ProgressBar loadingIndicator) {
    this.rootView = rootView;
    this.walletButton = walletButton;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The button is checked first; the progress bar lookup runs only if the button was found.
      id = R.id.imagebutton_addtosamsungwallet;
      ImageButton walletButton = ViewBindings.findChildViewById(rootView, id);
      if (walletButton == null) {
        break missingId;
      }

      id = R.id.progressbar_loadingindicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise the cast throws ClassCastException, separately
      // from the missing-view path below.
      return new WalletButtonBinding((LinearLayout) rootView, walletButton, loadingIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
