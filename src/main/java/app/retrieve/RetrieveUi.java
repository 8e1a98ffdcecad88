/*
 * UI hooks the retrieve sequence calls: progress toggles, factories for the initialization and BDA
 * objects, and error and finish calls. The sequence continues only once their completion runs.
 */
package app.retrieve;

import mdcim.InitializationParams;
import mdcim.InitializationStep;
import bda.BdaProvider;

public interface RetrieveUi {
  interface Completion {
    void run();
  }

  void showProgress();

  void hideProgress();

  BdaProvider createBdaProvider();

  InitializationStep createInitializationStep();

  InitializationParams createInitializationParams();

  void showError(ErrorInfo errorInfo, final Completion completion);

  void finishRetrieve(final Completion completion);
}
