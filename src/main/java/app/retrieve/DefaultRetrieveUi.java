/*
 * A no-op retrieve UI. Progress calls do nothing, and the factory methods return the default MDCIM
 * and BDA objects. Error and finish calls run their completion at once, so the sequence carries on
 * without any user interaction.
 */
package app.retrieve;

import mdcim.DefaultInitializationParams;
import mdcim.DefaultInitializationStep;
import mdcim.InitializationParams;
import mdcim.InitializationStep;
import bda.BdaProvider;
import bda.DefaultBdaProvider;

public class DefaultRetrieveUi implements RetrieveUi {

  @Override
  public void showProgress() {
  }

  @Override
  public void hideProgress() {
  }

  @Override
  public BdaProvider createBdaProvider() {
    return new DefaultBdaProvider();
  }

  @Override
  public InitializationStep createInitializationStep() {
    return new DefaultInitializationStep();
  }

  @Override
  public InitializationParams createInitializationParams() {
    return new DefaultInitializationParams();
  }

  @Override
  public void showError(ErrorInfo errorInfo, final Completion completion) {
    completion.run();
  }

  @Override
  public void finishRetrieve(Completion completion) {
    completion.run();
  }
}
