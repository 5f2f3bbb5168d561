/*
 * Copies a ScreenJson tree into the Screen object graph, with one private function per node type.
 * It recurses through lists, items, inputs and nested chooser value sets. Fields are assigned one
 * to one, and a null child object or list stays null rather than becoming empty. The only values
 * changed in transit are a text field's min, max and increment, which default to 0.0. A field
 * added to a JSON class needs its line in the matching function, or it is silently dropped.
 */
package screen.mapping

import com.belsavik.mobilebenefits.data.net.json.ActionJson
import com.belsavik.mobilebenefits.data.net.json.CheckboxInputJson
import com.belsavik.mobilebenefits.data.net.json.ChooserInputJson
import com.belsavik.mobilebenefits.data.net.json.ChooserInputValueJson
import com.belsavik.mobilebenefits.data.net.json.ChooserInputValueSetJson
import com.belsavik.mobilebenefits.data.net.json.ClaimAmountByExpenseInputJson
import com.belsavik.mobilebenefits.data.net.json.ContentTypeJson
import com.belsavik.mobilebenefits.data.net.json.DatePickerInputJson
import com.belsavik.mobilebenefits.data.net.json.InputJson
import com.belsavik.mobilebenefits.data.net.json.LineJson
import com.belsavik.mobilebenefits.data.net.json.LinkedResourceInputJson
import com.belsavik.mobilebenefits.data.net.json.ListItemJson
import com.belsavik.mobilebenefits.data.net.json.ListItemMessageJson
import com.belsavik.mobilebenefits.data.net.json.MenuItemJson
import com.belsavik.mobilebenefits.data.net.json.ScreenJson
import com.belsavik.mobilebenefits.data.net.json.ScreenListJson
import com.belsavik.mobilebenefits.data.net.json.TextFieldInputJson
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.CheckboxInput
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInput
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValue
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ChooserInputValueSet
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ClaimAmountByExpenseInput
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ContentType
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.DatePickerInput
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Input
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.LinkedResourceInput
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.MenuItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Message
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.TextFieldInput

/**
 * Turns a screen read from the BFF (ScreenJson) into the Screen the screen activities show.
 * Both carry the same fields; absent numbers of a text field become 0.
 */
object ScreenMapper {

    /**
     * This is the only public entry point; every other function is private and reached from here.
     * The json is only read, and new objects are built.
     */
    fun toScreen(json: ScreenJson): Screen = Screen().apply {
        style = json.style
        content = json.content
        title = json.title
        heading = json.heading
        subheading = json.subheading
        uri = json.uri
        displayBanner = json.displayBanner
        headingAccessibilityText = json.headingAccessibilityText
        // Null lists stay null instead of becoming empty, so the screens must handle both.
        lists = json.lists?.map { toScreenList(it) }
        actions = json.actions?.map { toAction(it) }
        menuItems = json.menuItems?.map { toMenuItem(it) }
        analyticsScreenName = json.analyticsScreenName
    }

    private fun toScreenList(json: ScreenListJson) = ScreenList().apply {
        style = json.style
        content = json.content
        title = json.title
        uri = json.uri
        // This list is built into a new ArrayList rather than with map, the only list in this
        // mapper collected that way.
        listItems = json.listItems?.mapTo(ArrayList()) { toListItem(it) }
    }

    private fun toListItem(json: ListItemJson) = ListItem().apply {
        style = json.style
        content = json.content
        onClick = json.onClick
        inputValueField = json.inputValueField
        uri = json.uri
        // The list item message becomes a Message, a type not named after its JSON class.
        listItemMessage = json.listItemMessage?.let { toMessage(it) }
        phone = json.phone
        email = json.email
        uriContentTypes = json.uriContentTypes?.map { toContentType(it) }
        screenTitle = json.screenTitle
        lines = json.lines?.map { toLine(it) }
        htmlContent = json.htmlContent
        inputValueLine = json.inputValueLine
        // An item's input goes through toInput, which fans out to each input kind below.
        input = json.input?.let { toInput(it) }
        displayStyle = json.displayStyle
    }

    private fun toMessage(json: ListItemMessageJson) = Message().apply {
        title = json.title
        text = json.text
        imageTag = json.imageTag
    }

    private fun toContentType(json: ContentTypeJson) = ContentType().apply {
        mediaType = json.mediaType
    }

    /**
     * Name and value pairs with their optional image tags are copied unchanged.
     */
    private fun toLine(json: LineJson) = Line().apply {
        style = json.style
        nameImageTag = json.nameImageTag
        valueImageTag = json.valueImageTag
        name = json.name
        value = json.value
        lineWrap = json.lineWrap
        accessibilityText = json.accessibilityText
    }

    /**
     * Nothing here checks that uri or behavior is present; a null stays null.
     */
    private fun toAction(json: ActionJson) = Action().apply {
        name = json.name
        behavior = json.behavior
        submitFailureMessage = json.submitFailureMessage
        confirmationHeader = json.confirmationHeader
        confirmationMessage = json.confirmationMessage
        confirmationButtonName = json.confirmationButtonName
        uri = json.uri
        monitorTransaction = json.monitorTransaction
        screenTitle = json.screenTitle
        processingMessage = json.processingMessage
        actionContent = json.actionContent
    }

    /**
     * A menu item carries only its behavior, uri and screen title.
     */
    private fun toMenuItem(json: MenuItemJson) = MenuItem().apply {
        behavior = json.behavior
        uri = json.uri
        screenTitle = json.screenTitle
    }

    /**
     * Every input kind is mapped on its own, so an Input may carry several of them or none,
     * exactly as in the JSON.
     */
    private fun toInput(json: InputJson) = Input().apply {
        defaultDisplayString = json.defaultDisplayString
        style = json.style
        required = json.required
        disabled = json.disabled
        title = json.title
        datePicker = json.datePicker?.let { toDatePicker(it) }
        chooser = json.chooser?.let { toChooser(it) }
        textField = json.textField?.let { toTextField(it) }
        linkedResource = json.linkedResource?.let { toLinkedResource(it) }
        claimAmountByExpenseInput = json.claimAmountByExpenseInput?.let { toClaimAmountByExpense(it) }
        checkbox = json.checkbox?.let { toCheckbox(it) }
        displayStyle = json.displayStyle
    }

    /**
     * Used both for a plain date input and for the claim input's start and end dates.
     */
    private fun toDatePicker(json: DatePickerInputJson) = DatePickerInput().apply {
        defaultXmlDate = json.defaultXmlDate
    }

    /**
     * Also used for the claim input's category and type chooser.
     */
    private fun toChooser(json: ChooserInputJson) = ChooserInput().apply {
        valueSet = json.valueSet?.let { toValueSet(it) }
    }

    /**
     * The explicit return type is needed because toValueSet and toValue call each other, and
     * Kotlin cannot infer a type through that recursion.
     */
    private fun toValueSet(json: ChooserInputValueSetJson): ChooserInputValueSet = ChooserInputValueSet().apply {
        style = json.style
        defaultValue = json.defaultValue
        values = json.values?.map { toValue(it) }
    }

    private fun toValue(json: ChooserInputValueJson) = ChooserInputValue().apply {
        selected = json.selected
        name = json.name
        data = json.data
        // A value can open its own nested value set, mapped to whatever depth the JSON has; each
        // level comes from a nested JSON object.
        valueSet = json.valueSet?.let { toValueSet(it) }
        additionalData = json.additionalData
    }

    private fun toTextField(json: TextFieldInputJson) = TextFieldInput().apply {
        format = json.format
        autocapitalizationType = json.autocapitalizationType
        defaultValue = json.defaultValue
        hint = json.hint
        // Absent numbers become 0.0, so a missing min and a missing max both read as 0.0 and
        // cannot be told apart from an explicit 0.
        minValue = json.minValue ?: 0.0
        maxValue = json.maxValue ?: 0.0
        // maxLength is copied as it is, unlike the three numbers that are defaulted here.
        maxLength = json.maxLength
        helperText = json.helperText
        increment = json.increment ?: 0.0
    }

    /**
     * Limits and messages are passed through, and nothing here checks maximalFileSize or the
     * allowed types.
     */
    private fun toLinkedResource(json: LinkedResourceInputJson) = LinkedResourceInput().apply {
        isLinkedResourceRequired = json.isLinkedResourceRequired
        maxNumberLinkedResources = json.maxNumberLinkedResources
        uri = json.uri
        allowedDataSources = json.allowedDataSources
        allowedMimeTypes = json.allowedMimeTypes
        maximalFileSize = json.maximalFileSize
        fileSizeErrorMessage = json.fileSizeErrorMessage
        fileUploadGenericErrorMessage = json.fileUploadGenericErrorMessage
    }

    /**
     * Builds the claim input from its sub-inputs by reusing toDatePicker, toChooser and
     * toTextField, so the amount field gets the same 0.0 defaults.
     */
    private fun toClaimAmountByExpense(json: ClaimAmountByExpenseInputJson) = ClaimAmountByExpenseInput().apply {
        startDateName = json.startDateName
        startDateRequired = json.startDateRequired
        startDateTitle = json.startDateTitle
        startDateDefaultDisplayString = json.startDateDefaultDisplayString
        startDateInput = json.startDateInput?.let { toDatePicker(it) }
        endDateName = json.endDateName
        endDateRequired = json.endDateRequired
        endDateTitle = json.endDateTitle
        endDateDefaultDisplayString = json.endDateDefaultDisplayString
        endDateInput = json.endDateInput?.let { toDatePicker(it) }
        categoryAndTypeName = json.categoryAndTypeName
        categoryAndTypeRequired = json.categoryAndTypeRequired
        categoryAndTypeTitle = json.categoryAndTypeTitle
        categoryAndTypeDefaultDisplayString = json.categoryAndTypeDefaultDisplayString
        categoryAndTypeInput = json.categoryAndTypeInput?.let { toChooser(it) }
        amountInput = json.amountInput?.let { toTextField(it) }
    }

    /**
     * Only the checked state is carried over.
     */
    private fun toCheckbox(json: CheckboxInputJson) = CheckboxInput().apply {
        isChecked = json.isChecked
    }
}
