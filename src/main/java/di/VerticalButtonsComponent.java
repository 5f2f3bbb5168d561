/*
 * A single-method injection entry point; calling inject fills the fragment's injected members from
 * the component.
 */
package di;

/**
 * Injects the members of VerticalButtonsDialogFragment (Hilt_VerticalButtonsDialogFragment casts its component to
 * it); the fragment component implements it.
 */
public interface VerticalButtonsComponent {
    void inject(com.belsavik.mobilebenefits.dialog.VerticalButtonsDialogFragment fragment);
}
