package com.belsavik.mobilebenefits.fragment.barcode;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.ProductEligibilityLookupActivity;
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.producteligibility.AdditionalInfoDto;
import com.belsavik.mobilebenefits.webservice.datacontract.producteligibility.ProductEligibilityInfoDto;

import javax.inject.Inject;

import app.common.ui.IntentFactory;
import app.common.ui.ThemeApplier;
import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class ProductEligibilityInfoFragment extends Hilt_ProductEligibilityInfoFragment
{
    /**
     * Bundle key that newInstance writes the DTO under and getProductInfo reads it back from; both
     * must use the same key.
     */
    private static final String ARG_PRODUCT_INFO = "product_info";

    // Minimum screen width in dp at which the device is treated as a tablet.
    private static final double MIN_TABLET_WIDTH_DPI = 600;

    /**
     * Theme helper set by ProductEligibilityInfoFragment_MembersInjector. The setup methods use it
     * to colour buttons, so it must be injected before onViewCreated runs.
     */
    @Inject
    protected ThemeApplier colorManager;

    /**
     * Putting the DTO in the arguments bundle instead of a field means Android restores it when it
     * recreates the fragment. The DTO must therefore be Serializable. Create the fragment only
     * through this method, because getProductInfo expects the arguments to be present.
     */
    public static ProductEligibilityInfoFragment newInstance(@NonNull ProductEligibilityInfoDto productEligibilityInfo)
    {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT_INFO, productEligibilityInfo);

        ProductEligibilityInfoFragment fragment = new ProductEligibilityInfoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Enabled from the start (true), so while this fragment is active it takes over the back key
     * and sends the user to login instead of popping back. The cast requires the host to be a
     * ProductEligibilityLookupActivity, otherwise a ClassCastException is thrown on back press.
     */
    private OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true)
    {
        @Override
        public void handleOnBackPressed()
        {
            ((ProductEligibilityLookupActivity) requireActivity()).navigateToLogin();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Passing this fragment as the lifecycle owner ties the callback to the fragment, so it is
        // removed when the fragment is destroyed and stops intercepting back.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_producteligibilityinfo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        Context context = getContext();
        // Without a context the method returns early, and every view keeps its inflated defaults.
        if (context == null)
        {
            return;
        }

        // The status message comes from the server.
        // This view may have additional info below it if the server returned an AdditionalInfo object.

        ProductEligibilityInfoDto pesDto = getProductInfo();

        // Set image resource based on status.
        setupStatusImage(view, context, pesDto);
        setupResponseText(view, pesDto);
        setupAdditionalInfo(view, pesDto);
        setupCopyrightButton(view, pesDto);
        setupScanAnotherButton(view, pesDto);
        setupEnterAnotherButton(view, pesDto);
        setupFisInformationNote(view, pesDto);
    }

    /**
     * Assumes getArguments is non-null, which holds only for fragments built by newInstance.
     */
    private ProductEligibilityInfoDto getProductInfo()
    {
        Bundle args = getArguments();
        return (ProductEligibilityInfoDto) args.getSerializable(ARG_PRODUCT_INFO);
    }

    private void setupStatusImage(View parentView, Context context, ProductEligibilityInfoDto pesDto)
    {
        @ColorRes int tintResId;
        @DrawableRes int imageResId;

        // isEligible is checked first, so a DTO with both flags set shows the eligible icon. A DTO
        // with neither flag falls through to the error icon and tint.
        if (pesDto.isEligible)
        {
            tintResId = R.color.producteligibilityinfo_eligible;
            imageResId = R.drawable.all_checkcircleoutline;
        }
        else if (pesDto.isQuestionable)
        {
            tintResId = R.color.producteligibilityinfo_questionable;
            imageResId = R.drawable.producteligibilityinfo_questionable;
        }
        else
        {
            tintResId = R.color.producteligibilityinfo_error;
            imageResId = R.drawable.producteligibilityinfo_error;
        }

        ImageView statusImageView = parentView.findViewById(R.id.imageview_producteligibilityinfo_statusicon);
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, tintResId);
        // Image tinting requires Lollipop 5.0 and above.
        statusImageView.setImageTintList(colorStateList);
        statusImageView.setImageDrawable(ContextCompat.getDrawable(context, imageResId));
    }

    private void setupResponseText(View parentView, ProductEligibilityInfoDto pesDto)
    {
        TextView responseTextView = parentView.findViewById(R.id.textview_producteligibilityinfo_response);
        responseTextView.setText(pesDto.statusMessage);
    }

    private void setupAdditionalInfo(View parentView, ProductEligibilityInfoDto pesDto)
    {
        // With no additional info the label and button keep their layout visibility.
        final AdditionalInfoDto additionalInfo = pesDto.additionalInfo;
        if (additionalInfo == null)
        {
            return;
        }

        TextView additionalInfoLabelTextView =
                parentView.findViewById(R.id.textview_producteligibilityinfo_additionalinfo);
        additionalInfoLabelTextView.setVisibility(View.VISIBLE);

        MaterialButton additionalInfoButton =
                parentView.findViewById(R.id.button_producteligibilityinfo_additionalinfo);
        additionalInfoButton.setVisibility(View.VISIBLE);
        // The server-supplied label is inserted into a localised format string for the button
        // caption.
        additionalInfoButton.setText(
                getString(R.string.producteligibilityinfo_barcodeadditionalinfovisitformat,
                        additionalInfo.label));
        setButtonMinTabletWidthDpi(additionalInfoButton);

        colorManager.setButtonTextColor(additionalInfoButton);
        additionalInfoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onAdditionalInfoLink(additionalInfo);
            }
        });
    }

    /**
     * Asks for confirmation before leaving the app. The dialog is titled with the link label, and
     * the listener passed to setup dismisses it and opens redirectUrl through a view intent.
     */
    private void onAdditionalInfoLink(final AdditionalInfoDto additionalInfo)
    {
        final YesNoDialogFragment fragment = new YesNoDialogFragment();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int item)
            {
                fragment.dismiss();

                Intent intent = IntentFactory.createViewIntent(Uri.parse(additionalInfo.redirectUrl));
                startActivity(intent);
            }
        };

        fragment.setup(additionalInfo.label,
                getString(R.string.externallink_dialogmessage),
                listener,
                getString(android.R.string.ok),
                getString(android.R.string.cancel));

        // The host activity must be a BaseActivity, because the dialog is shown through it.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.showDialogFragment(fragment);
    }

    private void setupCopyrightButton(View parentView, final ProductEligibilityInfoDto pesDto)
    {
        // TextUtils.isEmpty treats both null and "" as empty, so the button is shown only for a
        // non-empty title.
        if (TextUtils.isEmpty(pesDto.copyrightTitle))
        {
            return;
        }

        MaterialButton copyrightButton =
                parentView.findViewById(R.id.button_producteligibilityinfo_copyright);
        copyrightButton.setVisibility(View.VISIBLE);
        copyrightButton.setText(pesDto.copyrightTitle);
        setButtonMinTabletWidthDpi(copyrightButton);

        colorManager.setButtonTextColor(copyrightButton);

        // With a title but no URL, the button is still shown but does nothing on click.
        if (!TextUtils.isEmpty(pesDto.copyrightUrl))
        {
            copyrightButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Uri uri = ResourceHelper.parseUri(pesDto.copyrightUrl);
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.openScreenOfType(uri, pesDto.copyrightTitle, ScreenType.Html);
                }
            });
        }
    }

    /**
     * The scan button is always shown. Whether it opens the scanner or the limit dialog depends on
     * maxLimitReachedMessage.
     */
    private void setupScanAnotherButton(View parentView, ProductEligibilityInfoDto pesDto)
    {
        MaterialButton button = parentView.findViewById(R.id.button_producteligibilityinfo_scananother);
        setButtonMinTabletWidthDpi(button);
        colorManager.setRaisedButtonColors(button);
        button.setOnClickListener(getScanAnotherListener(pesDto.maxLimitReachedMessage));
    }

    private void setupEnterAnotherButton(View parentView, ProductEligibilityInfoDto pesDto)
    {
        // The manual entry button appears only when the server sets this flag. It is not widened
        // on tablets, unlike the other buttons.
        if (pesDto.shouldShowManualEnterButton)
        {
            MaterialButton button = parentView.findViewById(R.id.button_producteligibilityinfo_enteranothercode);
            button.setVisibility(View.VISIBLE);
            colorManager.setButtonTextColor(button);
            button.setOnClickListener(getEnterAnotherListener(pesDto.maxLimitReachedMessage));
        }
    }

    private void setupFisInformationNote(View parentView, ProductEligibilityInfoDto pesDto)
    {
        // A null or empty note leaves the note view at its layout visibility.
        if (pesDto.fisInformationNote == null || pesDto.fisInformationNote.isEmpty())
        {
            // Don't show the note if there's no text.
            return;
        }

        TextView noteTextView = parentView.findViewById(R.id.textview_producteligibilityinfo_fisInformationNote);
        noteTextView.setVisibility(View.VISIBLE);

        String noteLabel = getString(R.string.producteligibilityinfo_note);
        // The leading space separates the label from the note text once they are joined.
        String noteText = " ".concat(pesDto.fisInformationNote);

        SpannableString redSpannable = new SpannableString(noteLabel.concat(noteText));
        // The bold span ends at noteLabel.length(), so it stops before the joined space and the
        // note text stays regular. For a 5-character label the span ends at index 5.
        redSpannable.setSpan(new StyleSpan(Typeface.BOLD), 1, noteLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noteTextView.setText(redSpannable);
    }

    /**
     * The host is looked up when the click happens rather than at setup, and it must implement
     * BarcodeScannerListener. A non-empty maxLimitReachedMessage means the scan limit is reached,
     * so the dialog is shown instead of the scanner.
     */
    private View.OnClickListener getScanAnotherListener(final String maxLimitReachedMessage)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BarcodeScannerListener listener = (BarcodeScannerListener) getActivity();

                if (TextUtils.isEmpty(maxLimitReachedMessage))
                {
                    listener.showBarcodeScanner();
                }
                else
                {
                    listener.showMaxExceededDialog(maxLimitReachedMessage);
                }
            }
        };
    }

    /**
     * Mirrors getScanAnotherListener but opens manual entry. The same non-empty limit message
     * blocks both paths.
     */
    private View.OnClickListener getEnterAnotherListener(final String maxLimitReachedMessage)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final BarcodeScannerListener listener = (BarcodeScannerListener) getActivity();

                if (TextUtils.isEmpty(maxLimitReachedMessage))
                {
                    listener.showManualEntry();
                }
                else
                {
                    listener.showMaxExceededDialog(maxLimitReachedMessage);
                }
            }
        };
    }

    // Widens the button on tablet-sized screens.
    private void setButtonMinTabletWidthDpi(MaterialButton button)
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts the pixel width to dp. For example, 1600 px at density 2.0 gives 800 dp, which
        // is at least 600, so the button is widened. 1080 px at density 2.625 gives about 411 dp,
        // so the button is left unchanged.
        double widthDensityPixels = metrics.widthPixels / metrics.density;

        if (widthDensityPixels >= MIN_TABLET_WIDTH_DPI)
        {
            int sizeAllWideColoredButton = (int) getResources().getDimension(R.dimen.size_all_widecoloredbutton);
            // Changes the existing layout params in place, so the button needs params from
            // inflation, which it has because the layout was inflated with a container.
            button.getLayoutParams().width = sizeAllWideColoredButton;
        }
    }
}
