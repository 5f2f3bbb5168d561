/*
 * Its one method accepts any Fragment, so a single component entry serves every such fragment.
 */
package fragments;

import androidx.fragment.app.Fragment;

/**
 * Injects the members of a fragment that has no injector of its own; the fragment component
 * implements it (see HiltFragmentBase).
 */
public interface FragmentInjector {
    void inject(Fragment fragment);
}
