/*
 * Shows the brokerage account screen and swaps its content as each Resource state arrives from the
 * view model. Loading shows a progress layout. Success hides it and puts either an empty-state
 * fragment or an overview fragment in the container. Error hides it and shows a dialog that closes
 * the screen.
 */
package com.belsavik.mobilebenefits.presentation.screen.brokerage

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import color.ColorHelper
import color.ColorableActivity
import com.belsavik.mobilebenefits.data.model.brokerage.BrokerageAccountOverview
import com.belsavik.mobilebenefits.ifs.R
import databinding.BrokerageActivityBinding
import dialog.MessageDialogFragment
import javax.inject.Inject
import resource.Resource
import resource.Resource.Error
import resource.Resource.Loading
import resource.Resource.Success
import theme.ColorManager
import util.setupToolbar

class BrokerageActivity : BaseActivity(), ColorableActivity {

    /**
     * Built on first access, which is setContentView in onCreate; NONE skips locking, so it should
     * only be touched from the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { BrokerageActivityBinding.inflate(layoutInflater) }

    private val viewModel: BrokerageViewModel by viewModels()

    @Inject
    lateinit var colorManager: ColorManager

    private val colorHelper = ColorHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupToolbar(this, R.string.brokerage_title, colorManager)
        applyColor(this, colorManager)

        // Registered before loadOverview so the Loading value it posts is seen. After a
        // configuration change the view model and its last value survive, so the observer gets
        // that value at once and the load then runs again.
        viewModel.overview.observe(this) { state: Resource<BrokerageAccountOverview> -> onStateChanged(state) }
        viewModel.loadOverview()
    }

    private fun onStateChanged(state: Resource<BrokerageAccountOverview>) {
        when (state) {
            is Loading -> showLoading()
            is Success -> showOverview(state)
            is Error -> showError(state)
        }
    }

    private fun showLoading() {
        binding.layoutContainer.layoutFragmentcontainerLoading.visibility = View.VISIBLE
    }

    private fun showOverview(state: Success<BrokerageAccountOverview>) {
        binding.layoutContainer.layoutFragmentcontainerLoading.visibility = View.GONE
        // A Success with null data hides the spinner but leaves the container as it was; a null or
        // empty recentTransactions list selects the empty-state fragment whatever the other fields
        // hold.
        state.data?.let { overview ->
            if (overview.recentTransactions.isNullOrEmpty()) showEmptyFragment() else showOverviewFragment(overview.providerAccountNumber)
        }
    }

    private fun showOverviewFragment(providerAccountNumber: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        // This uses replace, not add. Each Success swaps out whatever fragment the container
        // already holds.
        transaction.replace(
            binding.layoutContainer.fragmentContainer.id,
            BrokerageOverviewFragment.newInstance(accountNumber = providerAccountNumber)
        )
        transaction.commit()
    }

    private fun showEmptyFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(binding.layoutContainer.fragmentContainer.id, BrokerageEmptyFragment.newInstance())
        transaction.commit()
    }

    private fun showError(state: Error<BrokerageAccountOverview>) {
        binding.layoutContainer.layoutFragmentcontainerLoading.visibility = View.GONE
        // Falls back to the generic error text when the exception or its message is null.
        showErrorDialog(state.throwable?.message ?: getString(R.string.all_genericerrormessage))
    }

    private fun showErrorDialog(message: String) {
        val messageDialog = MessageDialogFragment()
        // The only button ends the activity, and with cancelling off, back or an outside tap can't
        // dismiss the dialog and leave the user on an unloaded screen.
        messageDialog.setup(R.string.all_titleerror, message) { _, _ -> finish() }
        messageDialog.isCancelable = false
        supportFragmentManager.beginTransaction().add(messageDialog, "Dialog").commit()
    }

    override fun applyColor(activity: AppCompatActivity, colorManager: ColorManager, color: Int) {
        colorHelper.applyColor(activity, colorManager, color)
    }
}
