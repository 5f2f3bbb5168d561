/*
 * Performs member injection for WebViewActivity through its generated component, at most once per
 * instance.
 */
package com.belsavik.mobilebenefits.activity;

/**
 * The Hilt base of WebViewActivity: the injection hook comes from ScreenActivity's Hilt base; this class only
 * injects the activity as a WebViewActivity, once.
 */
public abstract class Hilt_WebViewActivity extends ScreenActivity
{
	private boolean injected = false;

	Hilt_WebViewActivity()
	{
		super();
	}

	@Override protected void inject()
	{
		if (!injected)
		{
			// The flag is set first, so a repeated call from the superclass hook returns without
			// injecting again.
			injected = true;
			((WebViewActivityInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
				.inject((WebViewActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
		}
	}
}
