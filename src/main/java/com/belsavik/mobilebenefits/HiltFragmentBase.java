/*
 * An abstract base for the fragment-scoped component. It lists the member injector of each
 * fragment in the fragment, agreements and barcode packages, plus the brokerage, holdings,
 * performance, portfolio-breakdown and history-chart fragment injectors. Alongside these it lists
 * Hilt's fragment component and its entry points. The class has no body, so every injection and
 * entry-point method is inherited as abstract and a concrete subclass must implement all of them.
 * Hilt obtains a fragment's injector by casting this component to that fragment's interface, so
 * this list decides which fragments can be injected.
 */
package com.belsavik.mobilebenefits;

import com.belsavik.mobilebenefits.fragment.AcceptDocumentFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.BaseFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.DebitCardDetailsFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.DebitCardLostStolenFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.DebitCardsFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.HomeFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.HsaTransactionAccountsFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsDashboardFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsRealignAndUpdateEnterPercentFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsRealignEnterPercentFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsSuccessFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentBuyEnterPercentFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentBuyEnterPercentFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.InvestmentsTransferPercentToPercentSellEnterPercentFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.ProfileFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.ScreenBaseFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.agreements.ViewAgreementDtoFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeManualEntryFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.barcode.BarcodeScannerFragment_GeneratedInjector;
import com.belsavik.mobilebenefits.fragment.barcode.ProductEligibilityInfoFragment_GeneratedInjector;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * The interfaces fall into three groups. First come the plain fragments.FragmentInjector and the
 * imported _GeneratedInjector interfaces. Next are the fully qualified brokerage and
 * instrument-details injectors. Last are Hilt's own types: FragmentComponent marks the fragment
 * scope, and DefaultViewModelFactories.FragmentEntryPoint supplies ViewModel factories to
 * fragments. ViewWithFragmentComponentBuilderEntryPoint lets views created inside a fragment build
 * their own component, and GeneratedComponent marks the type as a Hilt component.
 */
public abstract class HiltFragmentBase implements
        fragments.FragmentInjector,
        AcceptDocumentFragment_GeneratedInjector,
        BaseFragment_GeneratedInjector,
        DebitCardDetailsFragment_GeneratedInjector,
        DebitCardLostStolenFragment_GeneratedInjector,
        DebitCardsFragment_GeneratedInjector,
        HomeFragment_GeneratedInjector,
        HsaTransactionAccountsFragment_GeneratedInjector,
        InvestmentsDashboardFragment_GeneratedInjector,
        InvestmentsOneTimeTransferBuyCustomEnterDollarAmountFragment_GeneratedInjector,
        InvestmentsOneTimeTransferSellCustomEnterDollarAmountFragment_GeneratedInjector,
        InvestmentsRealignAndUpdateEnterPercentFragment_GeneratedInjector,
        InvestmentsRealignEnterPercentFragment_GeneratedInjector,
        InvestmentsSuccessFragment_GeneratedInjector,
        InvestmentsTransferDollarToDollarBuyEnterDollarAmountFragment_GeneratedInjector,
        InvestmentsTransferDollarToDollarSellEnterDollarAmountFragment_GeneratedInjector,
        InvestmentsTransferDollarToPercentBuyEnterPercentFragment_GeneratedInjector,
        InvestmentsTransferDollarToPercentSellEnterDollarAmountFragment_GeneratedInjector,
        InvestmentsTransferPercentToPercentBuyEnterPercentFragment_GeneratedInjector,
        InvestmentsTransferPercentToPercentSellEnterPercentFragment_GeneratedInjector,
        ProfileFragment_GeneratedInjector,
        ScreenBaseFragment_GeneratedInjector,
        ViewAgreementDtoFragment_GeneratedInjector,
        BarcodeManualEntryFragment_GeneratedInjector,
        BarcodeScannerFragment_GeneratedInjector,
        ProductEligibilityInfoFragment_GeneratedInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageOverviewFragmentInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageTradeFragmentInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageTransferFragmentInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.activity.BrokerageWatchlistFragmentInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.holdings.HoldingsFragmentInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.performance.PerformanceFragmentInjector,
        com.belsavik.mobilebenefits.investment.view.brokerage.portfoliobreakdown.PortfolioBreakdownFragmentInjector,
        com.belsavik.mobilebenefits.investment.view.instrumentdetails.historychart.HistoryChartFragmentInjector,
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent
{
}
