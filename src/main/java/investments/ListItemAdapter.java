/*
 * Renders server-described list items as rows of a ListView, handing each row to the item's own
 * buildView after add has attached the adapter's map of view builders keyed by
 * ListItemViewBuilderType. The builders are inner classes that share the adapter's inflater and
 * styler and a common set of helpers: a pool of line views recycled from the previous row,
 * bindLine and bindValueLine for filling a line, and buildValidationError for an error line. The
 * adapter also acts as the list's click and scroll listener. Click positions come in as ListView
 * positions and go through ListPositions to reach adapter indices. When scrolling stops at the
 * very bottom and the last item's style is "NextPage", that item's click behavior runs as if it
 * had been tapped.
 */
package investments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.activity.BaseActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.dialog.ChooserDialogFragment;
import com.belsavik.mobilebenefits.ifs.R;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValue;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ClaimAmountByExpenseInput;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemViewBuilder;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemAdapterViewLineInflaterKt;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemViewBuilderType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery;
import app.common.ui.FileCache;
import app.common.ui.FileSlots;
import app.common.ui.ThemeApplier;
import app.agreement.util.HtmlText;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows come from ListItem objects, while the callbacks from the ListView deliver list positions.
 * Every lookup by position therefore converts through ListPositions before calling getItem.
 */
public class ListItemAdapter extends ArrayAdapter<ListItem>
    implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener,
    ScreenListAdapter,
    ErrorPositioner {
  /**
   * The row layout inflated by most builders when no convertView is available.
   * ClaimAmountViewBuilder inflates its own nested layout instead.
   */
  private final int layoutResId;
  private final LayoutInflater inflater;
  private final ThemeApplier styler;
  /**
   * Together with the next two fields, holds the last values reported by onScroll.
   * onScrollStateChanged reads them to tell whether the list came to rest at its bottom.
   */
  private int visibleItemCount;
  private int totalItemCount;
  private int firstVisibleItem;
  /**
   * Set from outside through setSectionPosition and stamped as a tag on text fields that have a
   * focus listener, next to the row position.
   */
  private int sectionPosition;
  /**
   * Built on first use by getViewBuilderMap. The same map instance is then handed to every item
   * added afterwards.
   */
  private Map<ListItemViewBuilderType, IListItemViewBuilder> viewBuilderMap;

  /**
   * Public entry point; every adapter built this way uses the view_lmllistitem row layout.
   */
  public ListItemAdapter(Activity activity, ThemeApplier styler) {
    this(activity, R.layout.view_lmllistitem, styler);
  }

  private ListItemAdapter(Activity activity, int layoutResId, ThemeApplier styler) {
    super(activity, layoutResId);
    this.layoutResId = layoutResId;
    inflater = LayoutInflater.from(activity);
    this.styler = styler;
  }

  /**
   * Rewrites a line that bindLine has already filled, so it shows the joined display value. The
   * value is placed right of the name and pinned either to the warning image or to the parent's
   * right edge. The progress bar is always hidden here.
   */
  private void bindValueLine(View lineView, String value, String displayStyle) {
    TextView name = lineView.findViewById(R.id.textview_lmlline_name);
    TextView valueTextView = lineView.findViewById(R.id.textview_lmlline_value);
    ImageView valueImage = lineView.findViewById(R.id.imageview_lmlline);
    ProgressBar valueProgress = lineView.findViewById(R.id.progressbar_lmlline);

    valueTextView.setText(value);
    styler.setSecondaryTextColor(valueTextView);
    valueTextView.setVisibility(View.VISIBLE);
    // Both dimensions come from fresh params, so any rule bindLine put on this view earlier is
    // dropped. setMargins takes raw pixels, so the 10 is not scaled by density.
    RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    valueParams.addRule(RelativeLayout.RIGHT_OF, R.id.textview_lmlline_name);
    valueParams.setMargins(10, 0, 0, 0);
    valueParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

    // With the Warning style the value is anchored left of the image, so the two never overlap.
    // The image keeps whatever drawable bindLine set on it.
    if ("Warning".equals(displayStyle)) {
      valueImage.setVisibility(View.VISIBLE);
      valueParams.addRule(RelativeLayout.LEFT_OF, R.id.imageview_lmlline);
    } else {
      valueImage.setVisibility(View.GONE);
      valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    }
    valueTextView.setLayoutParams(valueParams);
    valueProgress.setVisibility(View.GONE);

    // The name also gets fresh params. That drops the LEFT_OF rule bindLine added, so only the
    // width cap below limits the label.
    RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    nameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    name.setLayoutParams(nameParams);

    // The cap applies only when there is a value to make room for. For example, a density of 2.0
    // gives 150 * 2.0 = 300 px.
    if (!value.isEmpty()) {
      //Caps the label width at 150dp so the value stays visible
      name.setMaxWidth((int) (150 * getContext().getResources().getDisplayMetrics().density));
    }
  }

  /**
   * The map must be on the item before the item is stored, because getView relies on the item
   * being able to build its own view.
   */
  private void attachViewBuilders(ListItem item) {
    item.setListItemViewBuilderTypeToViewBuilderMap(getViewBuilderMap());
  }

  /**
   * Every way of adding, including addAll below, goes through here so no item is stored without
   * the builder map. ArrayAdapter's default notify-on-change may fire a change notification for
   * each added item.
   */
  @Override
  public void add(ListItem item) {
    attachViewBuilders(item);
    super.add(item);
  }

  @Override
  public void addAll(Collection<? extends ListItem> items) {
    // ArrayAdapter's own addAll inserts straight into its list without calling add. Looping over
    // add keeps the builder map attached to each item.
    for (ListItem item : items) {
      add(item);
    }
  }

  /**
   * Only the first ScreenList is shown; its items replace everything currently in the adapter. An
   * empty screens list makes get(0) throw IndexOutOfBoundsException.
   */
  @Override
  public void bindLists(Activity activity, List<ScreenList> screens) {
    replaceItems(screens.get(0).listItems);
  }

  /**
   * The order matters: clear first, then add, then notify once at the end so the list redraws with
   * the final contents.
   */
  private void replaceItems(List<ListItem> replacements) {
    clear();
    addAll(replacements);
    notifyDataSetChanged();
  }

  /**
   * One view type per enum constant. The ListView then only offers a convertView that was built by
   * the same kind of builder, because getItemViewType returns the type's ordinal, which always
   * falls in the range 0 to count-1.
   */
  @Override
  public int getViewTypeCount() {
    return ListItemViewBuilderType.values().length;
  }

  @Override
  public int getItemViewType(int position) {
    ListItem item = getItem(position);

    return item.getListItemViewBuilderType().ordinal();
  }

  /**
   * Passes the possibly recycled convertView through unchanged; the builder decides whether to
   * reuse it or inflate a new one.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ListItem item = getItem(position);
    return item.buildView(position, convertView, parent);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    performItemClick(parent, position);
  }

  /**
   * The position is a ListView position, which may include header rows. It is converted to an
   * adapter index before the lookup, so onItemClick and onScrollStateChanged must both pass list
   * positions.
   */
  private void performItemClick(AdapterView<?> parent, int position) {
    int actualPosition = ListPositions.toItemPosition(parent, position);

    ListItem item = getItem(actualPosition);
    item.executeOnClickBehavior();
  }

  /**
   * Indexes every item by its list position and lets ListPositions.findPosition choose from that
   * ordered map.
   */
  @Override
  public int getFirstErrorPosition(ListView listView) {
    LinkedHashMap<Integer, ListItem> itemMap = indexItems(listView);
    return ListPositions.findPosition(itemMap);
  }

  /**
   * Walks the adapter's items and keys each by its ListView position, so header
   * offsets from ListPositions are applied. Insertion order matches item order.
   */
  private LinkedHashMap<Integer, ListItem> indexItems(AdapterView<?> parent) {
    LinkedHashMap<Integer, ListItem> itemMap = new LinkedHashMap<>();
    // Bounded by the adapter's count: ArrayAdapter.getItem throws past the end.
    for (int i = 0; i < getCount(); i++) {
      ListItem item = getItem(i);
      // ArrayAdapter can hold null entries. Indexing stops at the first one, so items after a null
      // are not included in the map.
      if (null == item) {
        break;
      }
      // Keys are list positions, not adapter indices. With one header row, for instance, adapter
      // index 0 would be stored under whatever toListPosition returns for that list.
      int itemPosition = ListPositions.toListPosition(parent, i);
      itemMap.put(itemPosition, item);
    }
    return itemMap;
  }

  /**
   * Only records the values here; the actual decision waits for the scroll state to become idle.
   */
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    this.firstVisibleItem = firstVisibleItem;
    this.visibleItemCount = visibleItemCount;
    this.totalItemCount = totalItemCount;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Fires when scrolling has stopped with the last row on screen. For example, with first 10,
    // visible 5 and total 15, the check is 10 + 5 == 15. Requiring visibleItemCount > 0 skips
    // calls made before anything is laid out.
    if ((visibleItemCount > 0) &&
        (scrollState == SCROLL_STATE_IDLE) &&
        (firstVisibleItem + visibleItemCount == totalItemCount)) {
      // The last adapter item is checked, not the last visible row. A footer view would therefore
      // not stop the check.
      int lastPosition = getCount() - 1;
      ListItem lastItem = getItem(lastPosition);
      if (null == lastItem) {
        return;
      }
      // A trailing "NextPage" item gets the same behavior as a user tap. Scrolling to the end
      // therefore acts like tapping it.
      if ("NextPage".equals(lastItem.style)) {
        // The adapter index is turned into a list position; performItemClick converts it back
        // with ListPositions before looking up the item.
        performItemClick(view, ListPositions.toListPosition(view, lastPosition));
      }
    }
  }

  void setSectionPosition(int sectionPosition) {
    this.sectionPosition = sectionPosition;
  }

  private int getSectionPosition() {
    return this.sectionPosition;
  }

  /**
   * Takes a line view from the pool if its name TextView has the ellipsize that matches the wanted
   * kind: null for a wrapping line, MARQUEE for a single-line one. That is the same split used to
   * pick the layout when a new view has to be inflated. A matched view is removed from the pool,
   * so one view is never placed twice in a row.
   */
  private View recycleOrInflateLine(List<View> recyclePool, boolean wrap) {
    TextUtils.TruncateAt neededEllipsize = wrap ? null : TextUtils.TruncateAt.MARQUEE;
    View v = null;
    for (int i = 0; i < recyclePool.size(); i++) {
      v = recyclePool.get(i);
      TextView tv = v.findViewById(R.id.textview_lmlline_name);
      if (null != tv) {
        TextUtils.TruncateAt ellipsize = tv.getEllipsize();
        if (ellipsize == neededEllipsize) {
          recyclePool.remove(i);
          break; // Stop right after removing so the loop does not run over the modified list.
        }
      }
      // Reset after each miss. Without it, a full pass with no match would leave v pointing at the
      // last view inspected, and that view would be returned even though it is still in the pool.
      v = null; // not found yet
    }
    if (null == v) {
      // May need to inflate
      int layoutId = wrap ? R.layout.view_lmlline_wrap : R.layout.view_lmlline;
      // Inflated with a null parent, so layout parameters on the XML root are not applied. The
      // LinearLayout's addView supplies default parameters instead.
      v = inflater.inflate(layoutId, null);
    }
    return v;
  }

  /**
   * Decides which widget shows the value on the right. A "Unknown" tag means there is no image:
   * the line shows text if a value is present, otherwise nothing. A "Loading" tag shows a spinner.
   * Every other tag is treated as an image.
   */
  private LineKind lineKind(Line line) {
    if ("Unknown".equals(line.valueImageTag)) {
      if (null != line.value) {
        return LineKind.Text;
      }

      return LineKind.None;
    } else if ("Loading".equals(line.valueImageTag)) {
      return LineKind.ProgressBar;
    } else {
      return LineKind.Image;
    }
  }

  /**
   * Changes the Line itself before it is bound, but only for the two names matched
   * case-insensitively, for example "older expenses". The line is handed to ResourceHelper along
   * with the localized loading text. Because the model object is changed, the change is still
   * there the next time the same line is bound.
   */
  private void markLoadingLine(Line line) {
    if (null == line) {
      return;
    }

    if (null == line.name) {
      return;
    }

    if (line.name.equalsIgnoreCase("Older Transactions") ||
        line.name.equalsIgnoreCase("Older Expenses")) {
      String loadingMessage = super.getContext().getString(R.string.all_loading);
      ResourceHelper.convertToNextPageLoadingLine(line, loadingMessage);
    }
  }

  /**
   * The four ways bindLine can fill the value slot of a line; lineKind picks one of them.
   */
  private enum LineKind {
    Text,
    Image,
    ProgressBar,
    None
  }

  /**
   * Maps a line's image tag to its icon. An unknown tag returns -1, and bindLine then skips
   * setImageResource. "Warning" maps to the same alert drawable that bindLine forces for the
   * Warning display style.
   */
  private @DrawableRes
  int iconResourceFor(String tag) {
    switch (tag) {
      case "Chooser":
        return R.drawable.lmlline_chooser;
      case "Add":
        return R.drawable.lmlline_add;
      case "Edit":
        return R.drawable.lmlline_edit;
      case "Delete":
        return R.drawable.lmlline_delete;
      case "Pay":
        return R.drawable.lmlline_pay;
      case "Pdf":
        return R.drawable.all_pdf;
      case "Undo":
        return R.drawable.lmlline_undo;
      case "CheckMark":
        return R.drawable.lmlline_checkmark;
      case "Help":
        return R.drawable.lmlline_help;
      case "Email":
        return R.drawable.lmlline_email;
      case "Phone":
        return R.drawable.lmlline_phone;
      case "Warning":
        return R.drawable.all_alert;
      default:
        return -1;
    }
  }

  /**
   * Returns a new list and leaves the input untouched. A null input gives an empty list, null
   * entries are dropped, and empty strings are kept. For example, ["A", null, ""] becomes ["A",
   * ""].
   */
  private List<String> nonNullStrings(List<String> strings) {
    List<String> newList = new ArrayList<>();
    if (null != strings) {
      for (String value : strings) {
        if (null != value) {
          newList.add(value);
        }
      }
    }
    return newList;
  }

  /**
   * Built once per adapter, and the same instances serve every item. DatePickerInput and
   * ChooserInput share one DisplayStringsViewBuilder, since both render lines followed by a joined
   * value. ClaimAmountViewBuilder keeps its row state in fields, so its single instance has to
   * swap that state between rows.
   */
  private Map<ListItemViewBuilderType, IListItemViewBuilder> getViewBuilderMap() {
    if (null == viewBuilderMap) {
      Map<ListItemViewBuilderType, IListItemViewBuilder> mutableMap = new HashMap<>();
      mutableMap.put(ListItemViewBuilderType.Actions, new ActionViewBuilder());
      mutableMap.put(ListItemViewBuilderType.Lines, new LinesViewBuilder());
      mutableMap.put(ListItemViewBuilderType.HtmlContent, new HtmlContentViewBuilder());
      mutableMap.put(ListItemViewBuilderType.TextFieldInput, new TextFieldViewBuilder());
      mutableMap.put(ListItemViewBuilderType.ClaimAmountByExpenseInput, new ClaimAmountViewBuilder(this));
      mutableMap.put(ListItemViewBuilderType.AttributedLine, new AttributedLineViewBuilder());
      mutableMap.put(ListItemViewBuilderType.CheckboxInput, new CheckboxViewBuilder());

      DisplayStringsViewBuilder displayStringsViewBuilder = new DisplayStringsViewBuilder();
      mutableMap.put(ListItemViewBuilderType.DatePickerInput, displayStringsViewBuilder);
      mutableMap.put(ListItemViewBuilderType.ChooserInput, displayStringsViewBuilder);

      viewBuilderMap = mutableMap;
    }
    return viewBuilderMap;
  }

  /**
   * Renders an item's Actions as buttons inside a single line.
   */
  private class ActionViewBuilder implements IListItemViewBuilder {

    @Override
    public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = inflater.inflate(layoutResId, parent, false);
      }
      LinearLayout linesContainer = convertView.findViewById(R.id.linearlayout_lmllistitem_lines);

      // Detach views for recycling
      List<View> recycleCache = new ArrayList<>();

      for (int i = 0; i < linesContainer.getChildCount(); i++) {
        recycleCache.add(linesContainer.getChildAt(i));
      }
      // The container is emptied so a recycled row does not keep the previous row's lines or
      // buttons.
      linesContainer.removeAllViews();
      //create action buttons
      if (item.Actions.size() > 2) {
        return (FrameLayout) convertView;
      }
      // One "Navigate" action gets the borderless single layout, and one action of any other kind
      // gets the default single layout. Two actions, or none, get the two-button layout; with
      // none, the loop below leaves both buttons untouched.
      int lineWrapViewId = item.Actions.size() == 1 ?
          "Navigate".equalsIgnoreCase(item.Actions.get(0).behavior) ?
              R.layout.view_lmllineactionsoneborderless : R.layout.view_lmllineactionsonedefault : R.layout.view_lmllineactionstwo;
      View lineView = inflater.inflate(lineWrapViewId, null);
      linesContainer.addView(lineView);

      for (int i = 0; i < item.Actions.size(); i++) {
        Action action = item.Actions.get(i);
        // Index 0 fills action1 and index 1 fills action2, matching the two slots of the
        // two-button layout.
        MaterialButton actionButton = lineView.findViewById(i == 0 ? R.id.button_lmllineactions_action1 : R.id.button_lmllineactions_action2);
        actionButton.setText(action.name);

        // Behaviors are compared case-insensitively. A behavior that is not one of these four
        // leaves the button with only its text: no click listener and no color styling.
        if (action.behavior.equalsIgnoreCase("Submit")) {
          actionButton.setOnClickListener(action.onClickListener);
          styler.setRaisedButtonColors(actionButton);
        } else if (action.behavior.equalsIgnoreCase("SubmitAfterConfirmation")) {
          actionButton.setOnClickListener((v) -> showConfirmation(action, v));
          styler.setRaisedButtonColors(actionButton);
        } else if (action.behavior.equalsIgnoreCase("Ok")) {
          ((BaseActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
          actionButton.setOnClickListener(action.onClickListener);
          styler.setRaisedButtonColors(actionButton);
        } else if (action.behavior.equalsIgnoreCase("Navigate")) {
          actionButton.setOnClickListener(action.onClickListener);
          styler.setButtonTextColor(actionButton);
        }
      }
      return (FrameLayout) convertView;
    }

    /**
     * Shows the action's header, message and confirm label. Cancel simply dismisses the dialog
     * without running anything.
     */
    private void showConfirmation(Action action, View v) {
      new AlertDialog.Builder(v.getContext()).setTitle(action.confirmationHeader).setMessage(action.confirmationMessage).setNegativeButton(android.R.string.cancel, (dialog, which) -> cancelDialog(dialog, which)).setPositiveButton(action.confirmationButtonName, action.onDialogInterfaceClickListener).create().show();
    }

    private void cancelDialog(DialogInterface dialog, int which) {
      dialog.cancel();
    }
  }

  /**
   * Renders an item's lines, with an optional validation error on top, or a special centered
   * confirmation layout for two content keys.
   */
  private class LinesViewBuilder implements IListItemViewBuilder {

    @Override
    public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = inflater.inflate(layoutResId, parent, false);
      }
      LinearLayout linesContainer = convertView.findViewById(R.id.linearlayout_lmllistitem_lines);

      // Detach views for recycling
      List<View> recycleCache = new ArrayList<>();

      for (int i = 0; i < linesContainer.getChildCount(); i++) {
        recycleCache.add(linesContainer.getChildAt(i));
      }
      linesContainer.removeAllViews();

      //Add validation error line
      View validationLine = buildValidationError(item);
      if (validationLine != null) {
        linesContainer.addView(validationLine);
      }

      //Add lines
      List<String> lineKeys = new ArrayList<String>();
      lineKeys.add("ClaimSubmittedMessage");
      lineKeys.add("BankAccountActivationConfirmationMessage");
      // Confirmation content replaces the normal lines. The first line supplies the icon tag and
      // the second line supplies the subtitle, so the item must carry at least two lines.
      if (lineKeys.contains(item.content)) {
        //create submit message line
        ImageView image = new ImageView(getContext());
        String s = item.lines.get(0).valueImageTag;
        // "CheckCircle" is the only tag accepted here; any other tag throws IllegalStateException
        // while the view is being built.
        switch (s) {
          case "CheckCircle":
            image.setImageDrawable(getContext().getDrawable(R.drawable.all_checkcircleoutline));
            image.setColorFilter(getContext().getColor(R.color.primary_green));
            break;
          default:
            throw new IllegalStateException("Unexpected image tag");
        }
        linesContainer.addView(image);

        // The subtitle is built in code at 16sp and centered horizontally, separate from the
        // recycled line views.
        TextView subtitle = new TextView(getContext());
        subtitle.setText(item.lines.get(1).name);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        subtitleParams.gravity = Gravity.CENTER_HORIZONTAL;
        subtitle.setLayoutParams(subtitleParams);
        linesContainer.addView(subtitle);
      } else {
        addLines(item, linesContainer, recycleCache);
      }
      return (FrameLayout) convertView;
    }
  }

  /**
   * Shows the item's HTML content as a single wrapping line whose name holds the rendered text.
   */
  private class HtmlContentViewBuilder implements IListItemViewBuilder {

    @Override
    public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = inflater.inflate(layoutResId, parent, false);
      }

      LinearLayout linesContainer = convertView.findViewById(R.id.linearlayout_lmllistitem_lines);

      // Detach views for recycling
      List<View> recycleCache = new ArrayList<>();

      for (int i = 0; i < linesContainer.getChildCount(); i++) {
        recycleCache.add(linesContainer.getChildAt(i));
      }
      linesContainer.removeAllViews();

      // Html content
      Spanned spanned = Html.fromHtml(HtmlText.prepare(item.htmlContent), Html.FROM_HTML_MODE_COMPACT);
      // wrap=true asks for a line whose name can span several lines, which suits free-form HTML.
      View lineView = recycleOrInflateLine(recycleCache, true);

      // Get and adjust name and value views
      TextView name = lineView.findViewById(R.id.textview_lmlline_name);
      // Fresh params drop any LEFT_OF rule that bindLine set on a recycled view, so the text can
      // use the full width.
      RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      nameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      name.setLayoutParams(nameParams);
      name.setText(spanned);
      // Hide value views
      TextView value = lineView.findViewById(R.id.textview_lmlline_value);
      ImageView valueImage = lineView.findViewById(R.id.imageview_lmlline);
      ProgressBar valueProgress = lineView.findViewById(R.id.progressbar_lmlline);
      CheckBox valueCheckbox = lineView.findViewById(R.id.checkbox_lmlline);
      // All value widgets are hidden, because a recycled line may have had one of them showing.
      value.setVisibility(View.GONE);
      valueImage.setVisibility(View.GONE);
      valueProgress.setVisibility(View.GONE);
      valueCheckbox.setVisibility(View.GONE);
      linesContainer.addView(lineView);

      return (FrameLayout) convertView;
    }
  }

  /**
   * Renders the item's lines followed by an editable Material text field configured from
   * item.input.textField.
   */
  private class TextFieldViewBuilder implements IListItemViewBuilder {

    @Override
    public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = inflater.inflate(layoutResId, parent, false);
      }

      LinearLayout linesContainer = convertView.findViewById(R.id.linearlayout_lmllistitem_lines);

      // Detach views for recycling
      List<View> recycleCache = new ArrayList<>();

      for (int i = 0; i < linesContainer.getChildCount(); i++) {
        recycleCache.add(linesContainer.getChildAt(i));
      }
      linesContainer.removeAllViews();

      // Add line views we need
      addLines(item, linesContainer, recycleCache);

      // Inflate the text field line (added to linesContainer at the end)
      View lineView = ListItemAdapterViewLineInflaterKt.inflateViewLine(inflater, item.content);
      TextInputLayout textInputLayout = lineView.findViewById(R.id.textinputlayout_lmllinetextfield);
      // For example, hint "Amount" on a required input becomes "Amount" followed by the
      // required-field indicator string.
      textInputLayout.setHint(item.input.required ? item.input.textField.hint + getContext().getString(R.string.all_requiredfieldindicator) : item.input.textField.hint);
      textInputLayout.setHelperText(item.input.textField.helperText);
      // The eye toggle is only for MaskedUnmaskable; MaskedPermanently gets the password input
      // type below without it.
      textInputLayout.setPasswordVisibilityToggleEnabled("MaskedUnmaskable".equals(item.input.textField.format));

      // handle client validation errors
      if (item.getShouldShowValidationErrorMessage() && item.getHasInputValidationErrorMessage()) {
        textInputLayout.setError(item.getInputValidationErrorMessage());
      }

      // disable input if necessary
      textInputLayout.setEnabled(!item.input.disabled);

      // Warning text
      if (item.input != null && item.input.displayStyle != null && item.input.displayStyle.equals("Warning")) {
        styler.applyWarningColors(textInputLayout);
      } else {
        styler.applyInputLayoutColors(textInputLayout);
      }

      //Handle TextInputEditText
      TextInputEditText textInputEditText = lineView.findViewById(R.id.textinputedittext_lmllinetextfield);
      // Set before any watcher is attached. Pre-filling therefore does not trigger the currency or
      // integer reformatting, and does not write back to the model or clear server errors.
      textInputEditText.setText(item.input.getDisplayString());
      textInputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
      View.OnFocusChangeListener focusListener = item.getOnFocusChangeListener();

      // The tags let one shared focus listener find out which section and row the field belongs
      // to.
      if (focusListener != null) {
        textInputEditText.setTag(R.id.keyAdapterSectionPosition, getSectionPosition());
        textInputEditText.setTag(R.id.keyItemPositionWithinAdapter, position);
        textInputEditText.setOnFocusChangeListener(focusListener);
      }

      //InputFilter list
      List<InputFilter> filters = new ArrayList<>();
      int maxLength = item.input.textField.maxLength;

      if ("Text".equals(item.input.textField.format)) {
        //Only set if > 0.
        if (maxLength > 0) {
          filters.add(new InputFilter.LengthFilter(maxLength));
        }
      } else if ("Integer".equals(item.input.textField.format)) {
        filters.add(new InputFilter.LengthFilter(11));
      }
      textInputEditText.setFilters(filters.toArray(new InputFilter[filters.size()]));

      // The format picks the keyboard. Currency and Integer get a number keyboard with the decimal
      // flag. Text gets plain text, multi-line above 200 characters, plus the autocapitalization
      // flags. Both masked formats get password text. ZipCode and Number get the phone pad. Any
      // other format stays plain text.
      int inputType = InputType.TYPE_CLASS_TEXT;
      if ("Currency".equals(item.input.textField.format)
          || "Integer".equals(item.input.textField.format)) {
        inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
      } else if ("Text".equals(item.input.textField.format)) {
        // TYPE_CLASS_TEXT has no multi-line bit, so adding either 0 or the flag acts the same as
        // OR-ing it in.
        inputType += item.input.textField.maxLength > 200 ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0;
        inputType |= item.input.textField.getAutocapitalizationInputType();
      } else if ("MaskedUnmaskable".equals(item.input.textField.format)
          || "MaskedPermanently".equals(item.input.textField.format)) {
        inputType =
            InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
      } else if ("ZipCode".equals(item.input.textField.format)
          || "Number".equals(item.input.textField.format)) {
        inputType = InputType.TYPE_CLASS_PHONE;
      }
      textInputEditText.setInputType(inputType);

      // Formatting watchers run before the model watcher. When a formatter replaces the text, the
      // nested change runs the watchers again, so TextFieldWatcher ends up with the reformatted
      // text, not the raw keystroke.
      TextWatcher textWatcher = new TextFieldWatcher(item);
      //Need to add the TextFieldWatcher at the end
      List<TextWatcher> watchers = new ArrayList<>();
      if ("Currency".equals(item.input.textField.format)) {
        watchers.add(new CurrencyWatcher(maxLength));
        //Restrict what digits they can actually enter
        textInputEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789.,$"));
      } else if ("Integer".equals(item.input.textField.format)) {
        watchers.add(new IntegerRangeWatcher((int) item.input.textField.minValue, (int) item.input.textField.maxValue));
      }
      //This one should be last.
      watchers.add(textWatcher);

      for (TextWatcher watcher : watchers) {
        textInputEditText.addTextChangedListener(watcher);
      }

      linesContainer.addView(lineView);

      return (FrameLayout) convertView;
    }
  }

  /**
   * Keeps an integer field inside [minValue, maxValue] and reformats it with US grouping. For
   * example, with bounds 0..1000, typing "12a34" gives the digits "1234", which is clamped to 1000
   * and shown as "1,000".
   */
  private class IntegerRangeWatcher implements TextWatcher {
    boolean reentrant = false;
    int minValue, maxValue;

    IntegerRangeWatcher(int minValue, int maxValue) {
      this.minValue = minValue;
      this.maxValue = maxValue;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
      // replace() below fires afterTextChanged again on this same watcher. The flag makes that
      // nested call return at once instead of recursing.
      if (reentrant) {
        return;
      }
      reentrant = true;
      // Every non-digit is removed, the minus sign included, so the parsed value is never
      // negative.
      String pureDigits = editable.toString().replaceAll("\\D", "");
      try {
        int intVal = Integer.parseInt(pureDigits);
        if (intVal < minValue) {
          intVal = minValue;
        } else if (intVal > maxValue) {
          intVal = maxValue;
        }
        String formatted = NumberFormat.getIntegerInstance(Locale.US).format(intVal);
        editable.replace(0, editable.length(), formatted);
      } catch (NumberFormatException e) {
        editable.clear();
      }
      reentrant = false;

    }
  }

  /**
   * Treats the digits typed so far as cents and shows them as US dollars. For example, "$12.34"
   * followed by a typed "5" gives the digits "12345", which is 123.45 and shown as "$123.45".
   */
  private class CurrencyWatcher implements TextWatcher {
    boolean reformatting;
    private final int maxLength;

    CurrencyWatcher(int maxLength) {
      this.maxLength = maxLength;
      this.reformatting = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
      // replace() and clear() below fire this callback again. The flag stops the nested call from
      // reformatting a second time.
      if (reformatting) {
        return;
      }
      reformatting = true;
      String pureDigits = editable.toString().replaceAll("\\D", "");
      // maxLength counts digits, not displayed characters. With maxLength 5, the digits "1234567"
      // are cut to "12345", shown as "$123.45".
      if ((maxLength > 0) && (pureDigits.length() > maxLength)) {
        // It's too long. Chop off excess digits.
        pureDigits = pureDigits.substring(0, maxLength);
      }
      try {
        double doubleVal = Double.parseDouble(pureDigits);
        double dollars = doubleVal / 100.00;
        // A value of zero, such as the digits "0" or "000", empties the field instead of showing
        // "$0.00".
        if (0 < dollars) {
          // Format as US currency.
          String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(dollars);
          editable.replace(0, editable.length(), formatted);
        } else {
          editable.clear();
        }
      } catch (NumberFormatException e) {
        editable.clear();
      }
      reformatting = false;
    }
  }

  /**
   * Copies every change into the item's text field model, so the stored value follows the
   * EditText.
   */
  private class TextFieldWatcher implements TextWatcher {
    private final ListItem item;

    TextFieldWatcher(ListItem item) {
      this.item = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      String newValue = s.toString();
      item.input.textField.setValue(newValue);
      // The server's reasons stand until the user changes this field.
      item.serverValidationErrors.clear();
    }
  }

  /**
   * A single instance serves every claim-amount row. claimAmount and the two hint views describe
   * whichever row was bound or restored last, and currentRow snapshots them so callbacks act on
   * their own row.
   */
  private class ClaimAmountViewBuilder implements IListItemViewBuilder {

    private ClaimAmountByExpenseInput claimAmount;
    private TextView amountHintView;
    private TextView categoryHintView;
    /**
     * A short US date style, for example a month/day/two-digit-year form.
     */
    private final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale.US);
    /**
     * Passed to ChooserDialogFragment.configure when the category chooser opens.
     */
    private final ListItemAdapter adapter;

    ClaimAmountViewBuilder(ListItemAdapter adapter) {
      this.adapter = adapter;
    }

    @Override
    public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
      // The builder keeps the current item's input and hint views in fields; each row's listeners
      // restore their own row into those fields before the pickers and chooser use them.
      claimAmount = item.input.claimAmountByExpenseInput;
      if (convertView == null) {
        // Uses the nested item layout rather than layoutResId. The container is cleared and a new
        // claim line is inflated on every bind, without any recycling.
        convertView = inflater.inflate(R.layout.view_lmlnestedlistitem, parent, false);
      }
      //get lines container
      LinearLayout linesContainer = convertView.findViewById(R.id.linearlayout_lmllistitem_lines);
      linesContainer.removeAllViews();

      View lineView = inflater.inflate(R.layout.view_lmlclaimamountbyexpense, parent, false);
      ViewGroup layoutStartDate = lineView.findViewById(R.id.layoutStartDate);
      TextView errorStartDate = lineView.findViewById(R.id.errorStartDate);
      TextView textStartDate = lineView.findViewById(R.id.textStartDate);
      TextView hintStartDate = lineView.findViewById(R.id.hintStartDate);

      ViewGroup layoutEndDate = lineView.findViewById(R.id.layoutEndDate);
      TextView errorEndDate = lineView.findViewById(R.id.errorEndDate);
      TextView textEndDate = lineView.findViewById(R.id.textEndDate);
      TextView hintEndDate = lineView.findViewById(R.id.hintEndDate);

      ViewGroup layoutCategoryAndType = lineView.findViewById(R.id.layoutCategoryAndType);
      TextView errorCategoryAndType = lineView.findViewById(R.id.errorCategoryAndType);
      TextView textCategoryAndType = lineView.findViewById(R.id.textCategoryAndType);
      categoryHintView = lineView.findViewById(R.id.hintCategoryAndType);

      ViewGroup layoutAmount = lineView.findViewById(R.id.layoutAmount);
      TextView textAmount = lineView.findViewById(R.id.textAmount);
      amountHintView = lineView.findViewById(R.id.hintAmount);
      // Must come after both hint views are assigned; taken earlier, the snapshot would hold the
      // previous row's views.
      final Runnable restoreRow = currentRow();

      final TypedValue value = new TypedValue();
      // Resolves the theme's selectable background, so the clickable sections show the standard
      // touch feedback.
      getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);

      // All three errors are hidden first so a recycled row starts clean. For each field, the
      // local "not specified" check wins over a server message stored under that field's key.
      errorStartDate.setVisibility(View.GONE);
      errorEndDate.setVisibility(View.GONE);
      errorCategoryAndType.setVisibility(View.GONE);
      if (item.getShouldShowValidationErrorMessage()) {
        if (!claimAmount.isStartDateSelected() && claimAmount.startDateRequired) {
          errorStartDate.setText(R.string.screen_validationnotspecified);
          errorStartDate.setVisibility(View.VISIBLE);
        } else if (item.serverValidationErrors.containsKey("ClaimOptionDateOfService")) {
          errorStartDate.setText(item.serverValidationErrors.get("ClaimOptionDateOfService"));
          errorStartDate.setVisibility(View.VISIBLE);
        } else {
          errorStartDate.setVisibility(View.GONE);
        }

        if (!claimAmount.isEndDateSelected() && claimAmount.endDateRequired) {
          errorEndDate.setText(R.string.screen_validationnotspecified);
          errorEndDate.setVisibility(View.VISIBLE);
        } else if (item.serverValidationErrors.containsKey("ClaimOptionEndDateOfService")) {
          errorEndDate.setText(item.serverValidationErrors.get("ClaimOptionEndDateOfService"));
          errorEndDate.setVisibility(View.VISIBLE);
        } else {
          errorEndDate.setVisibility(View.GONE);
        }

        if (claimAmount.currentlySelectedValue == null && claimAmount.categoryAndTypeRequired) {
          errorCategoryAndType.setText(R.string.screen_validationnotspecified);
          errorCategoryAndType.setVisibility(View.VISIBLE);
        } else if (item.serverValidationErrors.containsKey("ClaimOptionCategoryAndType")) {
          errorCategoryAndType.setText(item.serverValidationErrors.get("ClaimOptionCategoryAndType"));
          errorCategoryAndType.setVisibility(View.VISIBLE);
        } else {
          errorCategoryAndType.setVisibility(View.GONE);
        }
      }

      textStartDate.setText(claimAmount.startDateName);
      if (claimAmount.startDateRequired) {
        textStartDate.append(getContext().getString(R.string.all_requiredfieldindicator));
      }
      hintStartDate.setText(claimAmount.isStartDateSelected() ? dateFormat.format(claimAmount.getStartDate().getTimeInMillis()) : claimAmount.startDateDefaultDisplayString);
      // Another row may have been bound since this one, so the row's own state is put back before
      // the picker reads claimAmount.
      layoutStartDate.setOnClickListener(v -> {
        restoreRow.run();
        showStartDatePicker(hintStartDate, v);
      });
      // A background resolved from a theme attribute is a drawable resource, hence
      // setBackgroundResource with the resolved id.
      layoutStartDate.setBackgroundResource(value.resourceId);

      textEndDate.setText(claimAmount.endDateName);
      if (claimAmount.endDateRequired) {
        textEndDate.append(getContext().getString(R.string.all_requiredfieldindicator));
      }
      hintEndDate.setText(claimAmount.isEndDateSelected() ? dateFormat.format(claimAmount.getEndDate().getTimeInMillis()) : claimAmount.endDateDefaultDisplayString);

      layoutEndDate.setOnClickListener(v -> {
        restoreRow.run();
        showEndDatePicker(hintEndDate, v);
      });
      layoutEndDate.setBackgroundResource(value.resourceId);

      textCategoryAndType.setText(claimAmount.categoryAndTypeName);
      if (claimAmount.categoryAndTypeRequired) {
        textCategoryAndType.append(getContext().getString(R.string.all_requiredfieldindicator));
      }
      //Set selected values
      for (ChooserInputValue category : claimAmount.categoryAndTypeInput.valueSet.values) {
        if (category.selected) {
          for (ChooserInputValue type : category.valueSet.values) {
            if (type.selected) {
              claimAmount.currentlySelectedValue = type;
              refreshTotal();
            }
          }
        }
      }
      categoryHintView.setText(claimAmount.currentlySelectedValue == null? claimAmount.categoryAndTypeDefaultDisplayString : claimAmount.currentlySelectedValue.name);

      layoutCategoryAndType.setOnClickListener(v -> {
        restoreRow.run();
        showCategoryChooser(v);
      });
      layoutCategoryAndType.setBackgroundResource(value.resourceId);

      textAmount.setText(claimAmount.amountInput.hint);
      // The total is shown only once both dates and a type are chosen. Otherwise the default text
      // is shown, with a no-op click listener so the section still reacts to touch.
      if (claimAmount.isStartDateSelected() && claimAmount.isEndDateSelected() && claimAmount.currentlySelectedValue != null) {
        refreshTotal();
      } else {
        amountHintView.setText(claimAmount.amountInput.defaultValue);
        layoutAmount.setOnClickListener(ClaimAmountViewBuilder::onAmountClick);
        layoutAmount.setBackgroundResource(value.resourceId);
      }

      linesContainer.addView(lineView);
      return (FrameLayout) convertView;
    }

    /**
     * The dialog opens at the stored start date. This relies on getStartDate returning a Calendar
     * even before the user has picked a date.
     */
    private void showStartDatePicker(TextView dateHint, View view) {
      DatePickerDialog datePickerDialog;
      final Runnable restoreRow = currentRow();
      // The date callback can run after other rows have been bound, so the row is restored again
      // before the result is stored.
      datePickerDialog = new DatePickerDialog(getContext(), (datePicker, year, month, day) -> {
        restoreRow.run();
        onStartDateSet(dateHint, datePicker, year, month, day);
      }, claimAmount.getStartDate().get(Calendar.YEAR), claimAmount.getStartDate().get(Calendar.MONTH), claimAmount.getStartDate().get(Calendar.DAY_OF_MONTH));

      datePickerDialog.show();
    }

    /**
     * Calendar.getInstance followed by set(year, month, day) keeps the current time of day. The
     * month is zero-based, as DatePickerDialog delivers it.
     */
    private void onStartDateSet(TextView dateHint, DatePicker datePicker, int year, int month, int day) {
      Calendar newDate = Calendar.getInstance();
      newDate.set(year, month, day);
      claimAmount.setStartDate(newDate);
      dateHint.setText(dateFormat.format(newDate.getTimeInMillis()));

      refreshTotal();
    }

    /**
     * Mirrors showStartDatePicker for the end date, with the same restore step inside the
     * callback.
     */
    private void showEndDatePicker(TextView dateHint, View view) {
      DatePickerDialog datePickerDialog;

      final Runnable restoreRow = currentRow();
      datePickerDialog = new DatePickerDialog(getContext(), (datePicker, year, month, day) -> {
        restoreRow.run();
        onEndDateSet(dateHint, datePicker, year, month, day);
      }, claimAmount.getEndDate().get(Calendar.YEAR), claimAmount.getEndDate().get(Calendar.MONTH), claimAmount.getEndDate().get(Calendar.DAY_OF_MONTH));

      datePickerDialog.show();
    }

    private void onEndDateSet(TextView dateHint, DatePicker datePicker, int year, int month, int day) {
      Calendar newDate = Calendar.getInstance();
      newDate.set(year, month, day);
      claimAmount.setEndDate(newDate);
      dateHint.setText(dateFormat.format(newDate.getTimeInMillis()));
      refreshTotal();
    }

    /**
     * The chooser receives the category-and-type value set and this adapter. The cast requires the
     * context to be a ScreenActivity.
     */
    private void showCategoryChooser(View view) {
      ChooserDialogFragment dialogFragment = new ChooserDialogFragment();
      final Runnable restoreRow = currentRow();
      dialogFragment.configure(null, claimAmount.categoryAndTypeInput.valueSet, adapter, value -> {
        restoreRow.run();
        onChooserValueSelected(value);
      });
      ((ScreenActivity) getContext()).showDialogFragment(dialogFragment);
    }

    /**
     * Runs after restoreRow, so the hint and total updated here belong to the row that opened the
     * chooser.
     */
    private void onChooserValueSelected(ChooserInputValue value) {
      claimAmount.currentlySelectedValue = value;
      categoryHintView.setText(value.name);
      refreshTotal();
    }

    /** An action that puts the row bound now back into the builder's fields. */
    private Runnable currentRow() {
      // The values are copied into locals now, so later binds that overwrite the fields do not
      // change what this closure restores.
      final ClaimAmountByExpenseInput rowClaim = claimAmount;
      final TextView rowAmountHint = amountHintView;
      final TextView rowCategoryHint = categoryHintView;
      return () -> {
        claimAmount = rowClaim;
        amountHintView = rowAmountHint;
        categoryHintView = rowCategoryHint;
      };
    }

    /**
     * Registered as a listener only so the amount section counts as clickable and shows its touch
     * background.
     */
    private static void onAmountClick(final View v) {
      // Intentionally does nothing.
    }

    /**
     * Reads the total from the current claimAmount into the current amount hint, so the row fields
     * must be restored first.
     */
    private void refreshTotal() {
      amountHintView.setText(claimAmount.getTotalAmount());
    }
  }

  /**
   * Shows the first line's name as attributed text with tappable links, centered in caption style.
   * The cast requires the context to be a ScreenActivity.
   */
  private class AttributedLineViewBuilder implements IListItemViewBuilder {

    @Override
    public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = inflater.inflate(layoutResId, parent, false);
      }

      LinearLayout linesContainer = convertView.findViewById(R.id.linearlayout_lmllistitem_lines);

      // Detach views for recycling
      List<View> recycleCache = new ArrayList<>();

      for (int i = 0; i < linesContainer.getChildCount(); i++) {
        recycleCache.add(linesContainer.getChildAt(i));
      }
      linesContainer.removeAllViews();

      CharSequence attributedText = HtmlText.toAttributedText(ResourceQuery.getFirstLineName(item), (ScreenActivity) getContext());

      View lineView = recycleOrInflateLine(recycleCache, true);

      TextView nameTextView = lineView.findViewById(R.id.textview_lmlline_name);

      RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      nameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

      nameTextView.setLayoutParams(nameParams);
      nameTextView.setText(attributedText);
      nameTextView.setGravity(Gravity.CENTER);
      // Without LinkMovementMethod, link spans in the text would render but not respond to taps.
      nameTextView.setMovementMethod(LinkMovementMethod.getInstance());
      nameTextView.setTextAppearance(R.style.TextAppearance_Custom_Caption);

      View valueTextView = lineView.findViewById(R.id.textview_lmlline_value);
      View valueImageView = lineView.findViewById(R.id.imageview_lmlline);
      View valueProgressView = lineView.findViewById(R.id.progressbar_lmlline);
      View valueCheckBox = lineView.findViewById(R.id.checkbox_lmlline);
      valueTextView.setVisibility(View.GONE);
      valueImageView.setVisibility(View.GONE);
      valueProgressView.setVisibility(View.GONE);
      valueCheckBox.setVisibility(View.GONE);
      linesContainer.addView(lineView);

      return (FrameLayout) convertView;
    }
  }

  /**
   * Renders a title with a checkbox as the first line, then any extra lines the item carries.
   */
  private class CheckboxViewBuilder implements IListItemViewBuilder {

    @Override
    public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = inflater.inflate(layoutResId, parent, false);
      }
      LinearLayout linesContainer = convertView.findViewById(R.id.linearlayout_lmllistitem_lines);

      // Detach views for recycling
      List<View> recycleCache = new ArrayList<>();

      for (int i = 0; i < linesContainer.getChildCount(); i++) {
        recycleCache.add(linesContainer.getChildAt(i));
      }

      linesContainer.removeAllViews();

      // wrap=true picks a line whose title can wrap; the text, image and spinner widgets are
      // hidden because only the title and checkbox are used.
      View lineView = recycleOrInflateLine(recycleCache, true);
      lineView.findViewById(R.id.textview_lmlline_value).setVisibility(View.GONE);
      lineView.findViewById(R.id.imageview_lmlline).setVisibility(View.GONE);
      lineView.findViewById(R.id.progressbar_lmlline).setVisibility(View.GONE);

      TextView titleTextView = lineView.findViewById(R.id.textview_lmlline_name);
      titleTextView.setVisibility(View.VISIBLE);
      titleTextView.setText(item.input.title);
      styler.setPrimaryTextColor(titleTextView);

      CheckBox checkBox = lineView.findViewById(R.id.checkbox_lmlline);
      checkBox.setVisibility(View.VISIBLE);

      // The old listener is removed before setChecked. Otherwise restoring this item's state on a
      // recycled checkbox would fire the previous row's listener and write into the wrong item.
      checkBox.setOnCheckedChangeListener(null);
      checkBox.setChecked(item.input.checkbox.isChecked);
      checkBox.setEnabled(!item.input.disabled);
      // A disabled input gets no listener, so its model value cannot change from this view.
      if (checkBox.isEnabled()) {
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(item, buttonView, isChecked));
      }
      styler.setCheckBoxTint(checkBox);
      // Appended after setText, so the indicator follows the title, for example "Agree" followed
      // by the indicator string.
      if (item.input.required) {
        titleTextView.append(getContext().getString(R.string.all_requiredfieldindicator));
      }

      // Keeps the title left of the checkbox, so long titles wrap instead of running under it.
      RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
      titleParams.addRule(RelativeLayout.LEFT_OF, R.id.checkbox_lmlline);
      titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
      titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      titleTextView.setLayoutParams(titleParams);

      linesContainer.addView(lineView);

      if (item.lines != null) {
        for (Line line : item.lines) {
          View l = recycleOrInflateLine(recycleCache, line.getLineWrap());

          // Extra lines take their style from item.input.displayStyle, not item.displayStyle as
          // addLines does.
          bindLine(l, line, item.getFileSlot(), item.getIsClickable(), item.input.displayStyle);
          linesContainer.addView(l);
        }
      }

      return (FrameLayout) convertView;
    }

    /**
     * Writes the new state straight into the input model, with no validation or notification.
     */
    private static void onCheckChanged(ListItem item, CompoundButton buttonView, boolean isChecked) {
      item.input.checkbox.isChecked = isChecked;
    }
  }

  /**
   * Used for date-picker and chooser inputs: each line is bound, then the joined display strings
   * become the value of the last child.
   */
  private class DisplayStringsViewBuilder implements IListItemViewBuilder {

    @Override
    public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = inflater.inflate(layoutResId, parent, false);
      }

      LinearLayout linesContainer = convertView.findViewById(R.id.linearlayout_lmllistitem_lines);

      // Detach views for recycling
      List<View> recycleCache = new ArrayList<>();

      for (int i = 0; i < linesContainer.getChildCount(); i++) {
        recycleCache.add(linesContainer.getChildAt(i));
      }
      linesContainer.removeAllViews();

      //Add validation error line
      View validationLine = buildValidationError(item);
      if (validationLine != null) {
        linesContainer.addView(validationLine);
      }

      for (Line aLine : item.lines) {
        View lineView = recycleOrInflateLine(recycleCache, aLine.getLineWrap());

        bindLine(lineView, aLine, item.getFileSlot(), item.getIsClickable(), item.input.displayStyle);
        // The required indicator is appended to every line's name, not just the first.
        if (item.input != null && item.input.required) {
          ((TextView) lineView.findViewById(R.id.textview_lmlline_name)).append(getContext().getString(R.string.all_requiredfieldindicator));
        }
        linesContainer.addView(lineView);
      }
      List<String> displayStringList = item.input.getDisplayStrings();
      List<String> nonNullStrings = nonNullStrings(displayStringList);
      // Nulls are dropped before joining. With separator S, the strings ["A", null, "B"] give "A",
      // then S, then "B".
      String valueString = TextUtils.join(ListItemAdapter.super.getContext().getString(R.string.all_multichoiceseparator), nonNullStrings);


      // When item.lines is non-empty, the last child is the last bound line, so the value goes on
      // that line's right side.
      View lastLine = linesContainer.getChildAt(linesContainer.getChildCount() - 1);

      bindValueLine(lastLine, valueString, item.input.displayStyle);

      return (FrameLayout) convertView;
    }
  }

  /**
   * Returns a freshly inflated error line only when the item both should show its error and has
   * one; otherwise it returns null and nothing is added.
   */
  private View buildValidationError(ListItem item) {
    if (item.getShouldShowValidationErrorMessage() && item.getHasInputValidationErrorMessage()) {
      View errorLine = inflater.inflate(R.layout.view_lmllinevalidationerror, null);
      TextView errorMessage = errorLine.findViewById(R.id.textview_lmllinevalidationerror_message);
      errorMessage.setText(item.getInputValidationErrorMessage());
      styler.setErrorTextColor(errorMessage);
      return errorLine;
    }
    return null;
  }

  /**
   * A null lines list adds nothing. Each line picks a wrapping or single-line view from the pool
   * to suit its own getLineWrap.
   */
  private void addLines(ListItem item, LinearLayout linesContainer, List<View> recycleCache) {
    if (item.lines != null) {
      for (Line aLine : item.lines) {
        View lineView = recycleOrInflateLine(recycleCache, aLine.getLineWrap());
        bindLine(lineView, aLine, item.getFileSlot(), item.getIsClickable(), item.displayStyle);
        linesContainer.addView(lineView);
      }
    }
  }

  /**
   * Fills one line view from a Line. markLoadingLine runs before lineKind, so a converted line is
   * classified in its new form. All four value widgets are hidden, then at most one is shown
   * again.
   */
  private void bindLine(View lineView, Line line, FileSlots.FileSlot fileSlot, boolean isClickable, String displayStyle) {
    markLoadingLine(line);
    TextView name = lineView.findViewById(R.id.textview_lmlline_name);
    TextView valueTextView = lineView.findViewById(R.id.textview_lmlline_value);
    ImageView valueImage = lineView.findViewById(R.id.imageview_lmlline);
    ProgressBar valueProgress = lineView.findViewById(R.id.progressbar_lmlline);
    CheckBox valueCheckBox = lineView.findViewById(R.id.checkbox_lmlline);
    valueTextView.setVisibility(View.GONE);
    valueImage.setVisibility(View.GONE);
    valueProgress.setVisibility(View.GONE);
    valueCheckBox.setVisibility(View.GONE);

    LineKind lineKind = lineKind(line);
    // Remembers which widget is showing, so the name can be laid out just left of it. For None it
    // keeps the hidden text view's id.
    int valueTextViewId = R.id.textview_lmlline_value;
    switch (lineKind) {
      case Text:
        valueTextView.setVisibility(View.VISIBLE);
        valueTextView.setText(line.value);
        // Tertiary is the default. "Title" switches to secondary and "Emphasis" switches to the
        // error color.
        styler.setTertiaryTextColor(valueTextView);
        if ("Title".equals(line.style)) {
          styler.setSecondaryTextColor(valueTextView);
        }
        if ("Emphasis".equals(line.style)) {
          styler.setErrorTextColor(valueTextView);
        }
        break;
      case Image:
        // A preview image is loaded with Glide from the file cached for the item's file slot. The
        // color filter is cleared so a tint from an earlier icon on a recycled view does not color
        // the picture.
        if ("PreviewImage".equals(line.valueImageTag)) {
          FileCache fileCache = FileCache.getInstance(getContext());
          File imageFile = fileCache.fileForSlot(fileSlot, FileSlots.create());
          String path = imageFile.getPath();
          Glide.with(valueImage).load(path).into(valueImage);
          valueImage.clearColorFilter();
        } else { // Line Icon
          // The Warning display style forces the alert icon whatever the tag is, and the warning
          // tint below follows the same rule.
          @DrawableRes int iconResId = "Warning".equals(displayStyle) ? R.drawable.all_alert : iconResourceFor(line.valueImageTag);
          if (-1 != iconResId) {
            valueImage.setImageResource(iconResId);
            if ("Warning".equals(line.valueImageTag) || "Warning".equals(displayStyle)) {
              styler.setWarningImageTint(valueImage);
            } else {
              styler.setImageColorFilter(valueImage);
            }
          }
        }
        valueImage.setVisibility(View.VISIBLE);
        valueTextViewId = R.id.imageview_lmlline;
        break;
      case ProgressBar:
        valueProgress.setVisibility(View.VISIBLE);
        valueTextViewId = R.id.progressbar_lmlline;
        break;
      default:
        break;
    }

    // Fresh params replace whatever rules a recycled name view had, such as those set by
    // bindValueLine or the HTML builder.
    RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    nameParams.addRule(RelativeLayout.LEFT_OF, valueTextViewId);
    nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    nameParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    name.setLayoutParams(nameParams);

    name.setText(line.name);
    // Later calls override earlier ones: tertiary, then primary for "Title", then accent for a
    // clickable "Title", or the error color for "Emphasis".
    styler.setTertiaryTextColor(name);

    if ("Title".equals(line.style)) {
      styler.setPrimaryTextColor(name);
    }
    if ("Title".equals(line.style) && isClickable) {
      styler.setAccentTextColor(name);
    } else if ("Emphasis".equals(line.style)) {
      styler.setErrorTextColor(name);
    }
  }
}
