/*
 * Reports the choice made in SaveOptionDialog, or onError when no choice was possible.
 */
package com.base.common.save;

public interface SaveOptionCallback {
    /** cancelShowSaveDialog is false when the user asked to keep this choice for later saves. */
    void onResult(SaveOption option, boolean cancelShowSaveDialog);

    void onError();
}
