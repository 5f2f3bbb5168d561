package app.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.savedstate.SavedStateRegistryOwner;

import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.EntryPoints;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;

/**
 * Makes an activity's @HiltViewModel view models from the activity component (their routes and the view model
 * component builder), each with its SavedStateHandle (the intent's extras at first); any other view model comes from
 * the default factory. It takes the saved-state owner as the lifecycle-viewmodel-savedstate library of the build
 * asks, which the Hilt library's own factory (made for a newer one) does not.
 */
public final class SavedStateHiltViewModelFactory implements ViewModelProvider.Factory {

    /** What the activity component gives: the routes of its view models and their component's builder. */
    public interface Source {
        Set<String> getViewModelKeys();

        ViewModelComponentBuilder getViewModelComponentBuilder();
    }

    private final Source source;
    private final ViewModelProvider.Factory delegate;
    private final AbstractSavedStateViewModelFactory hiltFactory;

    public SavedStateHiltViewModelFactory(SavedStateRegistryOwner owner, Bundle defaultArgs, Source source,
                                          ViewModelProvider.Factory delegate) {
        this.source = source;
        this.delegate = delegate;
        this.hiltFactory = new AbstractSavedStateViewModelFactory(owner, defaultArgs) {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
                Provider<ViewModel> provider = EntryPoints.get(
                        source.getViewModelComponentBuilder().savedStateHandle(handle).viewModelLifecycle(new RetainedLifecycleImpl()).build(),
                        HiltViewModelFactory.ViewModelFactoriesEntryPoint.class).getHiltViewModelMap().get(modelClass.getName());
                if (provider == null) {
                    throw new IllegalStateException("No @HiltViewModel " + modelClass.getName());
                }
                return (T) provider.get();
            }
        };
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return source.getViewModelKeys().contains(modelClass.getName()) ? hiltFactory.create(modelClass) : delegate.create(modelClass);
    }
}
