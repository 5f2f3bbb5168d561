/*
 * Routes navigation requests to screens: two lookups turn a screen name or an analytics event name
 * into a ScreenType, and getActivityClass turns that ScreenType into the activity class to launch.
 * Both name lookups match exact, case-sensitive strings and return Generic for null or unknown
 * input. getActivityClass sends null and every unlisted type, Generic included, to ScreenActivity,
 * so any input yields a class. For example, the analytics name InvestmentsManageActionRealign
 * becomes InvestmentsRealign and then InvestmentsRealignActivity. The class keeps no state, so its
 * methods can be called in any order.
 */
package app.common.ui;

import com.belsavik.mobilebenefits.ScreenType;
import com.belsavik.mobilebenefits.activity.AcceptDocumentActivity;
import com.belsavik.mobilebenefits.activity.ChartActivity;
import com.belsavik.mobilebenefits.activity.ClaimsRequiringReceiptsActivity;
import com.belsavik.mobilebenefits.activity.ContactUsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardDetailsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardLostStolenActivity;
import com.belsavik.mobilebenefits.activity.DebitCardsActivity;
import com.belsavik.mobilebenefits.activity.ExpenseOptionsActivity;
import com.belsavik.mobilebenefits.activity.HsaInvestmentsActivity;
import com.belsavik.mobilebenefits.activity.HsaTransactionAccountsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsAutoInvestActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsAutoInvestLearnMoreActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsAutoInvestSettingsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsDashboardActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyAutoInvestChangeActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyCurrentElectionsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferBuyCustomActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellAutoInvestChangeActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellAutoInvestSuspendActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCurrentElectionsActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsOneTimeTransferSellCustomActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsRealignActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsRealignAndUpdateActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsSuccessActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToDollarSellActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferDollarToPercentSellActivity;
import com.belsavik.mobilebenefits.activity.InvestmentsTransferPercentToPercentSellActivity;
import com.belsavik.mobilebenefits.activity.NextReimbursementActivity;
import com.belsavik.mobilebenefits.activity.NonLoginActivity;
import com.belsavik.mobilebenefits.activity.PostLoginResourcesActivity;
import com.belsavik.mobilebenefits.activity.ProductEligibilityLookupActivity;
import com.belsavik.mobilebenefits.activity.ProfileActivity;
import com.belsavik.mobilebenefits.activity.ReceiptOrganizerActivity;
import com.belsavik.mobilebenefits.activity.ResourceDetailActivity;
import com.belsavik.mobilebenefits.activity.ScreenActivity;
import com.belsavik.mobilebenefits.activity.SmartScanAreYouSureThisIsAnEobActivity;
import com.belsavik.mobilebenefits.activity.SmartScanEobCarriersActivity;
import com.belsavik.mobilebenefits.activity.SmartScanEobScanFormActivity;
import com.belsavik.mobilebenefits.activity.SmartScanEobSummaryActivity;
import com.belsavik.mobilebenefits.activity.SmartScanMultipleClaimsActivity;
import com.belsavik.mobilebenefits.activity.WebViewActivity;
import com.belsavik.mobilebenefits.presentation.screen.agreements.ViewAgreementDtoActivity;
import com.belsavik.mobilebenefits.presentation.screen.rsachallenge.RsaChallengeOptionsActivity;
import com.belsavik.mobilebenefits.presentation.screen.rsachallenge.RsaOtpChallengeActivity;

public class ScreenRouter {

    /**
     * The mapping is many-to-one: several ScreenTypes return the same class, so the class alone
     * does not tell which type it was chosen for.
     */
    public static Class<? extends NonLoginActivity> getActivityClass(ScreenType screenType) {
        // Switching on a null enum throws NullPointerException, so null is sent to the generic
        // ScreenActivity first.
        if(screenType == null)
            return ScreenActivity.class;
        switch (screenType) {
            case ContactUs:
                return ContactUsActivity.class;
            case Profile:
                return ProfileActivity.class;
            // An account's dashboard and these four types share the one resource detail activity,
            // which has to tell them apart itself.
            case Account:
            case Dashboard:
            case Payees:
            case ExpensesReady:
            case BankAccounts:
                return ResourceDetailActivity.class;
            case HsaTransactionAccounts:
                return HsaTransactionAccountsActivity.class;
            // Every disclaimer and agreement type, including the investment ones, uses the one
            // document acceptance activity; a new disclaimer type needs a case here or it falls to
            // ScreenActivity.
            case HsaContributionDisclaimer:
            case HsaDistributionDisclaimer:
            case RepaymentDisclaimer:
            case Agreement:
            case InvestmentsRealignDisclaimer:
            case InvestmentsRealignAndUpdateDisclaimer:
            case InvestmentsTransferDollarToDollarDisclaimer:
            case InvestmentsTransferDollarToPercentDisclaimer:
            case InvestmentsTransferPercentToPercentDisclaimer:
            case InvestmentsOneTimeTransferSellCurrentElectionsDisclaimer:
            case InvestmentsOneTimeTransferBuyCurrentElectionsDisclaimer:
            case InvestmentsOneTimeTransferSellCustomDisclaimer:
            case InvestmentsOneTimeTransferBuyCustomDisclaimer:
                return AcceptDocumentActivity.class;
            case ExpenseForm:
                return ExpenseOptionsActivity.class;
            case Chart:
                return ChartActivity.class;
            case DebitCardList:
                return DebitCardsActivity.class;
            case DebitCardDetails:
                return DebitCardDetailsActivity.class;
            case DebitCardLostStolen:
                return DebitCardLostStolenActivity.class;
            // Html is the target of several analytics names, such as the balance options,
            // message-center views and agreement links, so all of them open in the web view
            // activity.
            case Html:
                return WebViewActivity.class;
            case ClaimsRequiringReceipts:
                return ClaimsRequiringReceiptsActivity.class;
            // The Veba and NonVeba variants share the activity with plain NextReimbursement;
            // getScreenFromAnalyticsName only ever produces the plain one.
            case NextReimbursement:
            case NextReimbursementVeba:
            case NextReimbursementNonVeba:
                return NextReimbursementActivity.class;
            case ProductEligibilityLookup:
                return ProductEligibilityLookupActivity.class;
            case PostLoginResources:
                return PostLoginResourcesActivity.class;
            case HsaInvestments:
                return HsaInvestmentsActivity.class;
            case ReceiptOrganizer:
                return ReceiptOrganizerActivity.class;
            case InvestmentsDashboard:
                return InvestmentsDashboardActivity.class;
            case InvestmentsRealign:
                return InvestmentsRealignActivity.class;
            case InvestmentsRealignAndUpdate:
                return InvestmentsRealignAndUpdateActivity.class;
            case InvestmentsAutoInvest:
                return InvestmentsAutoInvestActivity.class;
            case InvestmentsAutoInvestSettings:
                return InvestmentsAutoInvestSettingsActivity.class;
            case InvestmentsAutoInvestLearnMore:
                return InvestmentsAutoInvestLearnMoreActivity.class;

            // Each transfer kind has its own activity, and getScreenFromAnalyticsName only
            // produces these Sell variants for transfer actions.
            case InvestmentsTransferDollarToDollarSell:
                return InvestmentsTransferDollarToDollarSellActivity.class;
            case InvestmentsTransferDollarToPercentSell:
                return InvestmentsTransferDollarToPercentSellActivity.class;
            case InvestmentsTransferPercentToPercentSell:
                return InvestmentsTransferPercentToPercentSellActivity.class;

            // One-time buy and sell transfers, custom or by current elections, each map one-to-one
            // to an activity, while their matching disclaimer types above go to the acceptance
            // activity instead.
            case InvestmentsOneTimeTransferSellCurrentElections:
                return InvestmentsOneTimeTransferSellCurrentElectionsActivity.class;
            case InvestmentsOneTimeTransferBuyCurrentElections:
                return InvestmentsOneTimeTransferBuyCurrentElectionsActivity.class;
            case InvestmentsOneTimeTransferSellCustom:
                return InvestmentsOneTimeTransferSellCustomActivity.class;
            case InvestmentsOneTimeTransferBuyCustom:
                return InvestmentsOneTimeTransferBuyCustomActivity.class;

            case InvestmentsOneTimeTransferSellAutoInvestChange:
                return InvestmentsOneTimeTransferSellAutoInvestChangeActivity.class;
            case InvestmentsOneTimeTransferBuyAutoInvestChange:
                return InvestmentsOneTimeTransferBuyAutoInvestChangeActivity.class;

            case InvestmentsOneTimeTransferSellAutoInvestSuspend:
                return InvestmentsOneTimeTransferSellAutoInvestSuspendActivity.class;
            case InvestmentsOneTimeTransferBuyAutoInvestSuspend:
                return InvestmentsOneTimeTransferBuyAutoInvestSuspendActivity.class;

            case InvestmentsSuccess:
                return InvestmentsSuccessActivity.class;

            // The carrier and scan-form types come from analytics names, while the summary,
            // multiple-claims and are-you-sure types come from getScreenFromName.
            case SmartScanEobCarriers:
                return SmartScanEobCarriersActivity.class;
            case SmartScanEobScanForm:
                return SmartScanEobScanFormActivity.class;
            case SmartScanEobSummary:
                return SmartScanEobSummaryActivity.class;
            case SmartScanAreYouSureThisIsAnEob:
                return SmartScanAreYouSureThisIsAnEobActivity.class;
            case SmartScanMultipleClaims:
                return SmartScanMultipleClaimsActivity.class;

            // getScreenFromName produces RsaChallengeOptions from a name that differs from the
            // enum constant; RsaOneTimePasscodeChallenge has no name lookup in this class.
            case RsaChallengeOptions:
                return RsaChallengeOptionsActivity.class;

            case RsaOneTimePasscodeChallenge:
                return RsaOtpChallengeActivity.class;

            // ViewAgreementDto opens its own activity, unlike Agreement, which goes to
            // AcceptDocumentActivity.
            case ViewAgreementDto:
                return ViewAgreementDtoActivity.class;

            // Generic and every type without a case here open the generic ScreenActivity.
            default:
                return ScreenActivity.class;
        }
    }



    /**
     * Maps a screen name to its screen type, falling back to Generic.
     **/
    public static ScreenType getScreenFromName(String screenName) {
        // A switch on a null String throws NullPointerException, so null is mapped to Generic
        // before it.
        if(screenName == null)
            return ScreenType.Generic;
        switch (screenName) {
            // Names are matched with exact, case-sensitive equals; this one differs from the enum
            // constant name, so Enum.valueOf could not replace the switch.
            case "RsaChallengeOptionsSelectVerificationMethod":
                return ScreenType.RsaChallengeOptions;
            case "SmartScanEobSummary":
                return ScreenType.SmartScanEobSummary;
            case "SmartScanMultipleClaims":
                return ScreenType.SmartScanMultipleClaims;
            case "SmartScanAreYouSureThisIsAnEob":
                return ScreenType.SmartScanAreYouSureThisIsAnEob;

            // Only four names are recognised; anything else, even a name that equals an enum
            // constant such as Dashboard, returns Generic.
            default:
                return ScreenType.Generic;
        }
    }

    /**
     * Maps analytics event names, several of which can share one type, to the ScreenType to open;
     * passing the result to getActivityClass completes the route, for example
     * DashboardExpenseActionsUpdate gives ExpenseForm and then ExpenseOptionsActivity.
     */
    public static ScreenType getScreenFromAnalyticsName(String screenName) {
        if(screenName == null)
            return ScreenType.Generic;
        switch (screenName) {
            // Dashboard Screens
            case "Dashboard":
                return ScreenType.Dashboard;
            case "Chart":
                return ScreenType.Chart;
            case "Account":
            // Both names give Account, which getActivityClass sends to ResourceDetailActivity; the
            // separate MessageCenterNextReimbursement name below gives NextReimbursement instead.
            case "MessageCenterMiddleScreenNextReimbursement":
                return ScreenType.Account;

            // Dashboard Expense
            case "DashboardExpensePayFromAccountGoToPayees":
            // Both names give Payees, which ResourceDetailActivity shows just as it shows Account
            // and Dashboard.
            case "DashboardExpensePayEobMakePaymentToOptionPayAnotherProvider":
                return ScreenType.Payees;
            case "DashboardExpensePayFromAccountGoToHsa":
                return ScreenType.HsaTransactionAccounts;
            // Four different names all open the expense form, which getActivityClass maps to
            // ExpenseOptionsActivity.
            case "NewExpense":
            case "SmartScanEobSummaryNextButton":
            case "SmartScanEobCarriersCarrierNotListedNewExpense":
            case "DashboardExpenseActionsUpdate":
                return ScreenType.ExpenseForm;

            // Investments dashboard
            case "InvestmentsAutoInvest":
                return ScreenType.InvestmentsAutoInvest;
            case "InvestmentsOneTimeTransferAutoInvestHowItWorksLink":
                return ScreenType.InvestmentsAutoInvestLearnMore;
            case "InvestmentsManageActionRealignAndUpdate":
                return ScreenType.InvestmentsRealignAndUpdate;
            case "InvestmentsManageActionRealign":
                return ScreenType.InvestmentsRealign;
            // Each transfer action name maps to the Sell variant of its transfer type, for example
            // the PercentToPercent action to InvestmentsTransferPercentToPercentSell.
            case "InvestmentsManageTransferActionTransferPercentToPercent":
                return ScreenType.InvestmentsTransferPercentToPercentSell;
            case "InvestmentsManageTransferActionTransferDollarToPercent":
                return ScreenType.InvestmentsTransferDollarToPercentSell;
            case "InvestmentsManageTransferActionTransferDollarToDollar":
                return ScreenType.InvestmentsTransferDollarToDollarSell;
            // These manage-screen names give the same types as the InvestmentsOneTimeTransfer
            // custom names below, so both lead to the same custom transfer activities.
            case "InvestmentsManageOneTimeSellCustom":
                return ScreenType.InvestmentsOneTimeTransferSellCustom;
            case "InvestmentsManageOneTimeBuyCustom":
                return ScreenType.InvestmentsOneTimeTransferBuyCustom;

            // Investments one time transfer
            case "InvestmentsOneTimeTransferSellCurrentElections":
                return ScreenType.InvestmentsOneTimeTransferSellCurrentElections;
            case "InvestmentsOneTimeTransferBuyCurrentElections":
                return ScreenType.InvestmentsOneTimeTransferBuyCurrentElections;
            case "InvestmentsOneTimeTransferSellCustom":
                return ScreenType.InvestmentsOneTimeTransferSellCustom;
            case "InvestmentsOneTimeTransferBuyCustom":
                return ScreenType.InvestmentsOneTimeTransferBuyCustom;
            case "InvestmentsOneTimeTransferSellAutoInvestChange":
                return ScreenType.InvestmentsOneTimeTransferSellAutoInvestChange;
            case "InvestmentsOneTimeTransferBuyAutoInvestChange":
                return ScreenType.InvestmentsOneTimeTransferBuyAutoInvestChange;
            case "InvestmentsOneTimeTransferSellAutoInvestSuspend":
                return ScreenType.InvestmentsOneTimeTransferSellAutoInvestSuspend;
            case "InvestmentsOneTimeTransferBuyAutoInvestSuspend":
                return ScreenType.InvestmentsOneTimeTransferBuyAutoInvestSuspend;
            // ScanAnEligibleExpenseItem gives ProductEligibilityLookup, which opens
            // ProductEligibilityLookupActivity.
            case "ScanAnEligibleExpenseItem":
                return ScreenType.ProductEligibilityLookup;
            
            // The string ends in DTO in capitals while the enum constant ends in Dto; because
            // matching is case-sensitive, the string ViewAgreementDto would give Generic.
            case "ViewAgreementDTO":
                return ScreenType.ViewAgreementDto;

            // Message Center
            case "HsaDistributionOptionsBalance":
            case "HsaContributionOptionsBalance":
            case "MessageCenterMiddleScreenExceedIrsContribution":
            case "MessageCenterExceedIrsContribution":
                return ScreenType.Html;
            // ExpensesReady and BankAccounts, like Account, open ResourceDetailActivity, and the
            // receipts-needed name opens ClaimsRequiringReceiptsActivity.
            case "MessageCenterExpensesReady":
                return ScreenType.ExpensesReady;
            case "MessageCenterNextReimbursement":
                return ScreenType.NextReimbursement;
            case "MessageCenterActivateBankAccounts":
                return ScreenType.BankAccounts;
            case "MessageCenterReceiptsNeeded":
                return ScreenType.ClaimsRequiringReceipts;
            // This is a second Html group in the same switch; Java rejects duplicate case labels,
            // so each name can appear in only one group.
            case "MessageCenterMiddleScreenViewMore":
                return ScreenType.Html;

            // SmartScan
            case "SmartScanEobCarriersCarrier":
                // The category name opens the carrier list and the carrier name opens the scan
                // form; the summary screen comes from getScreenFromName instead.
                return ScreenType.SmartScanEobScanForm;
            case "SmartScanEobExpenseCategoriesCategory":
                return ScreenType.SmartScanEobCarriers;
            
            // Agreements
            case "Agreement":
                // Agreement opens AcceptDocumentActivity, while the read-only agreement and the
                // fee, interest and privacy links below open WebViewActivity.
                return ScreenType.Agreement;

            case "ViewReadOnlyAgreement":
            case "AgreementsFeeSchedule":
            case "AgreementsInterestInformation":
            case "AnalyticsPrivacyPolicyLink":
                return ScreenType.Html;
            default:
                // Unknown names, and names with a different letter case or extra spaces, give
                // Generic, which getActivityClass sends to ScreenActivity.
                return ScreenType.Generic;
        }
    }
}
