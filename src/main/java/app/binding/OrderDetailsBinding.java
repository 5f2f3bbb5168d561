/*
 * Gives typed references to the views of the order_details layout. bind finds them once, and they
 * stay fixed for the life of the binding. inflate builds the layout, attaches it to a parent if
 * asked, and hands the root to bind. bind then checks twenty-four ids in a fixed order and builds
 * the binding only if every one exists below a LinearLayout root. Screens write the order's
 * header, detail rows, status, tooltips and transaction list into the public final fields, and
 * getRoot gives the view to show.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belsavik.mobilebenefits.ifs.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the order details sheet: the instrument header, one row container per detail with its value, and the list of order transactions.
 */
public final class OrderDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the root to LinearLayout, so this is always that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every field below, it is set only after bind has found it, so no field of a built binding
   * is null.
   */
  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final ImageView imageviewInstrumentsymbolicon;

  @NonNull
  public final TextView textviewCompanyname;

  @NonNull
  public final TextView textviewDescription;

  @NonNull
  public final TextView textviewOrderdetailstype;

  /**
   * Each detail row is bound as a container and a separate value view. A caller can change the
   * whole row through the container and write text into the value.
   */
  @NonNull
  public final ConstraintLayout constraintlayoutOrderdetailssubmittedcontainer;

  @NonNull
  public final TextView textviewOrderdetailssubmitted;

  @NonNull
  public final ConstraintLayout constraintlayoutOrderdetailsnamecontainer;

  @NonNull
  public final TextView textviewOrderdetailsname;

  @NonNull
  public final ConstraintLayout constraintlayoutOrderdetailsrequestedquantitycontainer;

  @NonNull
  public final TextView textviewOrderdetailsrequestedquantity;

  @NonNull
  public final ConstraintLayout constraintlayoutOrderdetailsrequestedamountcontainer;

  @NonNull
  public final TextView textviewOrderdetailsrequestedamount;

  @NonNull
  public final ConstraintLayout constraintlayoutOrderdetailsstatuscontainer;

  /**
   * Typed as a plain View, so only View methods such as visibility or background apply to it
   * without a cast.
   */
  @NonNull
  public final View viewOrderdetailsstatusindicator;

  @NonNull
  public final TextView textviewOrderdetailsstatus;

  @NonNull
  public final ConstraintLayout constraintlayoutOrderdetailsfilledquantitycontainer;

  @NonNull
  public final TextView textviewOrderdetailsfilledquantity;

  /**
   * The tooltip icon is only bound here. No click listener is set by this class.
   */
  @NonNull
  public final ImageView imageviewFilledquantitytooltip;

  @NonNull
  public final ConstraintLayout constraintlayoutOrderdetailsfilledamountcontainer;

  @NonNull
  public final TextView textviewOrderdetailsfilledamount;

  @NonNull
  public final ImageView imageviewFilledamounttooltip;

  @NonNull
  public final LinearLayout linearlayoutBrokeragedetailstransactionscontainer;

  /**
   * Only the view is bound. The adapter and layout manager are not set here.
   */
  @NonNull
  public final RecyclerView recyclerviewTransactions;

  /**
   * Private, so bind is the only way to build a binding. Arguments are positional, and many share
   * a type, so swapping two in the call from bind would still compile.
   */
  private OrderDetailsBinding(@NonNull LinearLayout rootView, @NonNull ImageView buttonClose, @NonNull ImageView imageviewInstrumentsymbolicon, @NonNull TextView textviewCompanyname, @NonNull TextView textviewDescription, @NonNull TextView textviewOrderdetailstype, @NonNull ConstraintLayout constraintlayoutOrderdetailssubmittedcontainer, @NonNull TextView textviewOrderdetailssubmitted, @NonNull ConstraintLayout constraintlayoutOrderdetailsnamecontainer, @NonNull TextView textviewOrderdetailsname, @NonNull ConstraintLayout constraintlayoutOrderdetailsrequestedquantitycontainer, @NonNull TextView textviewOrderdetailsrequestedquantity, @NonNull ConstraintLayout constraintlayoutOrderdetailsrequestedamountcontainer, @NonNull TextView textviewOrderdetailsrequestedamount, @NonNull ConstraintLayout constraintlayoutOrderdetailsstatuscontainer, @NonNull View viewOrderdetailsstatusindicator, @NonNull TextView textviewOrderdetailsstatus, @NonNull ConstraintLayout constraintlayoutOrderdetailsfilledquantitycontainer, @NonNull TextView textviewOrderdetailsfilledquantity, @NonNull ImageView imageviewFilledquantitytooltip, @NonNull ConstraintLayout constraintlayoutOrderdetailsfilledamountcontainer, @NonNull TextView textviewOrderdetailsfilledamount, @NonNull ImageView imageviewFilledamounttooltip, @NonNull LinearLayout linearlayoutBrokeragedetailstransactionscontainer, @NonNull RecyclerView recyclerviewTransactions) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.imageviewInstrumentsymbolicon = imageviewInstrumentsymbolicon;
    this.textviewCompanyname = textviewCompanyname;
    this.textviewDescription = textviewDescription;
    this.textviewOrderdetailstype = textviewOrderdetailstype;
    this.constraintlayoutOrderdetailssubmittedcontainer = constraintlayoutOrderdetailssubmittedcontainer;
    this.textviewOrderdetailssubmitted = textviewOrderdetailssubmitted;
    this.constraintlayoutOrderdetailsnamecontainer = constraintlayoutOrderdetailsnamecontainer;
    this.textviewOrderdetailsname = textviewOrderdetailsname;
    this.constraintlayoutOrderdetailsrequestedquantitycontainer = constraintlayoutOrderdetailsrequestedquantitycontainer;
    this.textviewOrderdetailsrequestedquantity = textviewOrderdetailsrequestedquantity;
    this.constraintlayoutOrderdetailsrequestedamountcontainer = constraintlayoutOrderdetailsrequestedamountcontainer;
    this.textviewOrderdetailsrequestedamount = textviewOrderdetailsrequestedamount;
    this.constraintlayoutOrderdetailsstatuscontainer = constraintlayoutOrderdetailsstatuscontainer;
    this.viewOrderdetailsstatusindicator = viewOrderdetailsstatusindicator;
    this.textviewOrderdetailsstatus = textviewOrderdetailsstatus;
    this.constraintlayoutOrderdetailsfilledquantitycontainer = constraintlayoutOrderdetailsfilledquantitycontainer;
    this.textviewOrderdetailsfilledquantity = textviewOrderdetailsfilledquantity;
    this.imageviewFilledquantitytooltip = imageviewFilledquantitytooltip;
    this.constraintlayoutOrderdetailsfilledamountcontainer = constraintlayoutOrderdetailsfilledamountcontainer;
    this.textviewOrderdetailsfilledamount = textviewOrderdetailsfilledamount;
    this.imageviewFilledamounttooltip = imageviewFilledamounttooltip;
    this.linearlayoutBrokeragedetailstransactionscontainer = linearlayoutBrokeragedetailstransactionscontainer;
    this.recyclerviewTransactions = recyclerviewTransactions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not built against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root and not the parent. The
    // parent only supplies layout parameters, and attaching is done separately.
    View root = inflater.inflate(R.layout.order_details, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    // Any missing view makes bind throw, so inflate never returns a partial binding.
    return bind(root);
  }

  /**
   * Looks up the views in order; the first one missing is named in the exception.
   */
  @NonNull
  public static OrderDetailsBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the first missing view.
    int id;
    // Every break jumps past the return to the exception code after this block.
    missingId: {
      id = R.id.button_close;
      // findChildViewById searches the descendants of the root but not the root itself, and
      // returns null when the id is absent.
      ImageView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.imageview_instrumentsymbolicon;
      ImageView imageviewInstrumentsymbolicon = ViewBindings.findChildViewById(rootView, id);
      if (imageviewInstrumentsymbolicon == null) {
        break missingId;
      }

      id = R.id.textview_companyname;
      TextView textviewCompanyname = ViewBindings.findChildViewById(rootView, id);
      if (textviewCompanyname == null) {
        break missingId;
      }

      id = R.id.textview_description;
      TextView textviewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textviewDescription == null) {
        break missingId;
      }

      // The header views come first. If both a header view and a later row are missing, the error
      // names the header view.
      id = R.id.textview_orderdetailstype;
      TextView textviewOrderdetailstype = ViewBindings.findChildViewById(rootView, id);
      if (textviewOrderdetailstype == null) {
        break missingId;
      }

      // Each row checks its container first and then the value, so if both are missing the error
      // names the container.
      id = R.id.constraintlayout_orderdetailssubmittedcontainer;
      ConstraintLayout constraintlayoutOrderdetailssubmittedcontainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintlayoutOrderdetailssubmittedcontainer == null) {
        break missingId;
      }

      id = R.id.textview_orderdetailssubmitted;
      TextView textviewOrderdetailssubmitted = ViewBindings.findChildViewById(rootView, id);
      if (textviewOrderdetailssubmitted == null) {
        break missingId;
      }

      // The lookup order matches the field order, so the first failing id in the list is the one
      // reported.
      id = R.id.constraintlayout_orderdetailsnamecontainer;
      ConstraintLayout constraintlayoutOrderdetailsnamecontainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintlayoutOrderdetailsnamecontainer == null) {
        break missingId;
      }

      id = R.id.textview_orderdetailsname;
      TextView textviewOrderdetailsname = ViewBindings.findChildViewById(rootView, id);
      if (textviewOrderdetailsname == null) {
        break missingId;
      }

      id = R.id.constraintlayout_orderdetailsrequestedquantitycontainer;
      ConstraintLayout constraintlayoutOrderdetailsrequestedquantitycontainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintlayoutOrderdetailsrequestedquantitycontainer == null) {
        break missingId;
      }

      id = R.id.textview_orderdetailsrequestedquantity;
      TextView textviewOrderdetailsrequestedquantity = ViewBindings.findChildViewById(rootView, id);
      if (textviewOrderdetailsrequestedquantity == null) {
        break missingId;
      }

      id = R.id.constraintlayout_orderdetailsrequestedamountcontainer;
      ConstraintLayout constraintlayoutOrderdetailsrequestedamountcontainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintlayoutOrderdetailsrequestedamountcontainer == null) {
        break missingId;
      }

      id = R.id.textview_orderdetailsrequestedamount;
      TextView textviewOrderdetailsrequestedamount = ViewBindings.findChildViewById(rootView, id);
      if (textviewOrderdetailsrequestedamount == null) {
        break missingId;
      }

      id = R.id.constraintlayout_orderdetailsstatuscontainer;
      ConstraintLayout constraintlayoutOrderdetailsstatuscontainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintlayoutOrderdetailsstatuscontainer == null) {
        break missingId;
      }

      // The status row has three parts: the container, the indicator view and the text, checked in
      // that order.
      id = R.id.view_orderdetailsstatusindicator;
      View viewOrderdetailsstatusindicator = ViewBindings.findChildViewById(rootView, id);
      if (viewOrderdetailsstatusindicator == null) {
        break missingId;
      }

      id = R.id.textview_orderdetailsstatus;
      TextView textviewOrderdetailsstatus = ViewBindings.findChildViewById(rootView, id);
      if (textviewOrderdetailsstatus == null) {
        break missingId;
      }

      id = R.id.constraintlayout_orderdetailsfilledquantitycontainer;
      ConstraintLayout constraintlayoutOrderdetailsfilledquantitycontainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintlayoutOrderdetailsfilledquantitycontainer == null) {
        break missingId;
      }

      // The filled rows add a third view, a tooltip icon, checked after the value.
      id = R.id.textview_orderdetailsfilledquantity;
      TextView textviewOrderdetailsfilledquantity = ViewBindings.findChildViewById(rootView, id);
      if (textviewOrderdetailsfilledquantity == null) {
        break missingId;
      }

      // If the tooltip icon is missing, the error names the tooltip even though the row's text
      // views were found.
      id = R.id.imageview_filledquantitytooltip;
      ImageView imageviewFilledquantitytooltip = ViewBindings.findChildViewById(rootView, id);
      if (imageviewFilledquantitytooltip == null) {
        break missingId;
      }

      id = R.id.constraintlayout_orderdetailsfilledamountcontainer;
      ConstraintLayout constraintlayoutOrderdetailsfilledamountcontainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintlayoutOrderdetailsfilledamountcontainer == null) {
        break missingId;
      }

      id = R.id.textview_orderdetailsfilledamount;
      TextView textviewOrderdetailsfilledamount = ViewBindings.findChildViewById(rootView, id);
      if (textviewOrderdetailsfilledamount == null) {
        break missingId;
      }

      id = R.id.imageview_filledamounttooltip;
      ImageView imageviewFilledamounttooltip = ViewBindings.findChildViewById(rootView, id);
      if (imageviewFilledamounttooltip == null) {
        break missingId;
      }

      // The transactions section is checked last. Its container and list are separate fields, so
      // the list's host can be shown or hidden on its own.
      id = R.id.linearlayout_brokeragedetailstransactionscontainer;
      LinearLayout linearlayoutBrokeragedetailstransactionscontainer = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutBrokeragedetailstransactionscontainer == null) {
        break missingId;
      }

      id = R.id.recyclerview_transactions;
      // The list must also be a RecyclerView. The generic lookup casts to the declared type, so a
      // different class would fail here.
      RecyclerView recyclerviewTransactions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewTransactions == null) {
        break missingId;
      }

      // This is reached only when all twenty-four lookups succeeded. The root cast runs last and
      // throws ClassCastException if the root is not a LinearLayout.
      return new OrderDetailsBinding((LinearLayout) rootView, buttonClose, imageviewInstrumentsymbolicon, textviewCompanyname, textviewDescription, textviewOrderdetailstype, constraintlayoutOrderdetailssubmittedcontainer, textviewOrderdetailssubmitted, constraintlayoutOrderdetailsnamecontainer, textviewOrderdetailsname, constraintlayoutOrderdetailsrequestedquantitycontainer, textviewOrderdetailsrequestedquantity, constraintlayoutOrderdetailsrequestedamountcontainer, textviewOrderdetailsrequestedamount, constraintlayoutOrderdetailsstatuscontainer, viewOrderdetailsstatusindicator, textviewOrderdetailsstatus, constraintlayoutOrderdetailsfilledquantitycontainer, textviewOrderdetailsfilledquantity, imageviewFilledquantitytooltip, constraintlayoutOrderdetailsfilledamountcontainer, textviewOrderdetailsfilledamount, imageviewFilledamounttooltip, linearlayoutBrokeragedetailstransactionscontainer, recyclerviewTransactions);
    }
    // getResourceName turns the int id into its package-qualified id/name form. For example, the
    // name ends in id/button_close when the close button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // This is an unchecked NullPointerException, so a layout lacking any of these ids fails on the
    // first bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
