/*
 * Callback interface receiving a Utils.Progress value as progress is reported.
 */
package com.selsator.mononen.jazzman.Head;

public interface ProgressCallback {
    public void progressCallback(Utils.Progress progress);
}
