/*
 * Declares two notifications: selection starting and selection ending.
 */
package app.gallery;

public interface SelectionCallbacks {

    void onSelectionStart();

    void onSelectionEnd();

}
