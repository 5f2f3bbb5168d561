/*
 * Dagger Factory that builds a new SessionSettings on every get() from the Context and Settings
 * its two providers supply. Nothing is cached, so each call produces a separate instance. The
 * static create and provideSessionSettings methods offer the same construction without first
 * holding a factory instance.
 */
package app.factory;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionProviderFactory implements Factory<SessionSettings> {

  private final Provider<Context> contextProvider;

  private final Provider<Settings> settingsProvider;


  public  SessionProviderFactory(
          Provider<Context> contextProvider,
          Provider<Settings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;

  }

  public static SessionProviderFactory create(
          Provider<Context> contextProvider,
          Provider<Settings> settingsProvider) {
    return
            new SessionProviderFactory(contextProvider, settingsProvider);
  }

  // settings must be a Settings instance
  public static SessionSettings provideSessionSettings(
          Context context, Object settings) {
    return new SessionSettings(context, (Settings) settings);
  }

  @Override
  public SessionSettings get() {
    // Both providers are queried on every call, so each SessionSettings gets whatever Context and
    // Settings they return at that moment.
    return provideSessionSettings(contextProvider.get(),
            settingsProvider.get());
  }
}
