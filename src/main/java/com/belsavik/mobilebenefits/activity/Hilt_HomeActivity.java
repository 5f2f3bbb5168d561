/*
 * Performs member injection for HomeActivity through its generated component, at most once per
 * instance.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * The Hilt base of HomeActivity: the injection hook comes from ScreenActivity's Hilt base; this class only
 * injects the activity as a HomeActivity, once.
 */
public abstract class Hilt_HomeActivity extends ScreenActivity
{
	private boolean injected = false;

	Hilt_HomeActivity()
	{
		super();
	}

	@Override protected void inject()
	{
		if (!injected)
		{
			// The flag is set before the component, cast to HomeActivityInjector, injects this
			// activity, so a repeated call does nothing.
			injected = true;
			((HomeActivityInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
				.inject((HomeActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
		}
	}
}
