package com.pelvinex.mobileEnablement.pushProvisioning.action

// Written from its callers: the type of the wallet screen actions (ActivityProvisioner, ScreenController); no
// caller names a member of it.
interface ProvisionAction
