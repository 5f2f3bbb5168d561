/*
 * Dagger Factory that builds a new Settings on every get() from a Context and two Storage
 * providers. Nothing is cached between calls. The two storage providers share the same type, so
 * only their argument order tells them apart.
 */
package app.factory;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import storage.Storage;

public final class SettingsProviderFactory implements Factory<Settings> {
  private final Provider<Context> contextProvider;

  private final Provider<Storage> storageProvider;

  private final Provider<Storage> configProvider;

  /**
   * Argument order matters: the second Storage provider becomes the storage and the third becomes
   * the config. Swapping them still compiles.
   */
  public SettingsProviderFactory(
      Provider<Context> contextProvider,
      Provider<Storage> storage,
      Provider<Storage> config) {
    this.contextProvider = contextProvider;
    this.storageProvider = storage;
    this.configProvider = config;
  }

  public static SettingsProviderFactory create(
      Provider<Context> contextProvider,
      Provider<Storage> storage,
      Provider<Storage> config) {
    return
            new SettingsProviderFactory(contextProvider, storage, config);
  }

  public static Settings provideSettings(
          Context context, Storage storage, Storage config) {
    return new Settings(context, storage, config);
  }

  @Override
  public Settings get() {
    // All three providers are queried on every call, and the results reach the Settings
    // constructor in the order context, storage, config.
    return provideSettings(contextProvider.get(),
            storageProvider.get(),
            configProvider.get());
  }
}
