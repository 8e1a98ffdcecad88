/*
 * Callbacks a retrieve sequence posts: initialized, then failure, cancellation or success with
 * files.
 */
package app.retrieve;

import files.RetrievedFile;

import java.util.ArrayList;

public interface RetrieveListener {
  void onInitialized();

  void onFailure(ErrorInfo errorInfo);

  void onCancelled();

  void onSuccess(String userId, ArrayList<RetrievedFile> retrievedFiles);
}
