/*
 * Ties member injection of NonLoginActivity to the moment the activity gets a context, through a
 * listener that the constructor adds.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * The Hilt base of NonLoginActivity: registers injection to run as soon as the activity has a context,
 * before the content is built, and injects NonLoginActivity once.
 */
public abstract class Hilt_NonLoginActivity extends BaseActivity
{
	/**
	 * Guards against a second injection, since inject may be reached both from the context
	 * listener and from the superclass.
	 */
	private boolean injected = false;

	Hilt_NonLoginActivity()
	{
		// The listener is registered in the constructor, so it is in place before any lifecycle
		// callback can make a context available.
		registerContextListener();
	}

	private void registerContextListener()
	{
		addOnContextAvailableListener(
			new OnContextAvailableListener()
			{
				@Override public void onContextAvailable(Context context)
				{
					// The androidx activity dispatches this at the start of its onCreate, so the
					// injected fields are ready when subclass code in onCreate runs.
					inject();
				}
			});
	}

	@Override protected void inject()
	{
		// Only the first call injects; a later call leaves the fields set on that first pass.
		if (!injected)
		{
			injected = true;
			((NonLoginActivityInjector) ((dagger.hilt.internal.GeneratedComponentManagerHolder) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)).generatedComponent())
				.inject((NonLoginActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
		}
	}
}
