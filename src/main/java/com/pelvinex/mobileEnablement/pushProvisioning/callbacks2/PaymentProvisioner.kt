package com.pelvinex.mobileEnablement.pushProvisioning.callbacks2

// Written from its callers: the type both wallets' provisioners (TokenProvisioner for Google, ProvisioningChecker for
// Samsung Pay) implement; no caller names a member of it.
interface PaymentProvisioner
