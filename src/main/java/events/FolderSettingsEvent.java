package events;

/**
 * The settings sheet's "open a file" entry was tapped: Home opens the system file picker.
 */
public class FolderSettingsEvent {
}
