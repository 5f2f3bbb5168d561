/*
 * Binds an already inflated purchase entry form rooted in a LinearLayout and exposes its input,
 * button, progress and text views as final typed fields. No inflate method is offered, so the
 * caller must supply the tree, for example a sub-layout included in a larger screen. bind resolves
 * each child by id in a fixed order, throws on the first absent one, and only then casts the root
 * and builds the binding.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.view.CurrencyEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for the purchase amount and shares quantity entry form.
 */
public final class BuyPurchaseFormBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final MaterialButton buyInstrumentButton;
    /**
     * A CurrencyEditText, not a plain EditText. The type check happens when findChildViewById's
     * generic result is assigned in bind, so a view of another class under this id fails there
     * with ClassCastException.
     */
    @NonNull public final CurrencyEditText purchaseAmountInput;
    @NonNull public final TextInputEditText sharesQuantityInput;
    /**
     * Set from the constructor parameter progressValidation; the names differ but refer to the
     * same view.
     */
    @NonNull public final ProgressBar validationProgress;
    @NonNull public final TextInputLayout purchaseAmountLayout;
    @NonNull public final TextView purchasePowerDisclaimer;

    /**
     * Private, so instances exist only through bind, which supplies every argument non-null.
     */
    private BuyPurchaseFormBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buyInstrumentButton,
                                   @NonNull CurrencyEditText purchaseAmountInput, @NonNull TextInputEditText sharesQuantityInput,
                                   @NonNull ProgressBar progressValidation, @NonNull TextInputLayout purchaseAmountLayout,
                                   @NonNull TextView purchasePowerDisclaimer) {
        this.rootView = rootView;
        this.buyInstrumentButton = buyInstrumentButton;
        this.purchaseAmountInput = purchaseAmountInput;
        this.sharesQuantityInput = sharesQuantityInput;
        this.validationProgress = progressValidation;
        this.purchaseAmountLayout = purchaseAmountLayout;
        this.purchasePowerDisclaimer = purchasePowerDisclaimer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BuyPurchaseFormBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.button_buyinstrument;
        MaterialButton buyInstrumentButton = ViewBindings.findChildViewById(rootView, id);
        if (buyInstrumentButton == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.edittext_purchaseamount;
        CurrencyEditText purchaseAmountInput = ViewBindings.findChildViewById(rootView, id);
        if (purchaseAmountInput == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.edittext_sharesquantity;
        TextInputEditText sharesQuantityInput = ViewBindings.findChildViewById(rootView, id);
        if (sharesQuantityInput == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.progressbar_validationloading;
        ProgressBar progressValidation = ViewBindings.findChildViewById(rootView, id);
        if (progressValidation == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.textinputlayout_purchaseamount;
        TextInputLayout purchaseAmountLayout = ViewBindings.findChildViewById(rootView, id);
        if (purchaseAmountLayout == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        id = R.id.textview_purchasepowerdisclaimer;
        TextView purchasePowerDisclaimer = ViewBindings.findChildViewById(rootView, id);
        if (purchasePowerDisclaimer == null)
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

        // The cast comes last, so a root that is not a LinearLayout is only reported after all six
        // children were found. The argument order must match the constructor, where several
        // parameters share a type.
        return new BuyPurchaseFormBinding((LinearLayout)rootView, buyInstrumentButton, purchaseAmountInput,
                sharesQuantityInput, progressValidation, purchaseAmountLayout, purchasePowerDisclaimer);
    }
}
