/*
 * Marker interface that adds no members to AppConfig.SettingsComponent.
 */
package app.common.ui;

public interface SlotContract extends AppConfig.SettingsComponent {
}
