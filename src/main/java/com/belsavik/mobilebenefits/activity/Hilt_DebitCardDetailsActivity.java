/*
 * Performs member injection for DebitCardDetailsActivity through the activity's generated
 * component, at most once per instance.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * The Hilt base of DebitCardDetailsActivity: the injection hook comes from ScreenActivity's Hilt base; this class only
 * injects the activity as a DebitCardDetailsActivity, once.
 */
public abstract class Hilt_DebitCardDetailsActivity extends ScreenActivity
{
	private boolean injected = false;

	Hilt_DebitCardDetailsActivity()
	{
		super();
	}

	@Override protected void inject()
	{
		if (!injected)
		{
			// The flag is set before injecting, so a second call returns at once even if this one
			// throws.
			injected = true;
			((DebitCardDetailsActivityInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
				.inject((DebitCardDetailsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
		}
	}
}
