/*
 * Holds a failed retrieve's stage and one error from that stage's source. The sequence's factory
 * methods fill exactly one of the three error slots and leave the other two null. The stage is the
 * only value readable from outside.
 */
package app.retrieve;

import mdcim.InitializationError;
import bda.BdaError;
import app.auth.ApiError;

public class ErrorInfo {
  private final ErrorStage stage;

  private final ApiError networkError;
  private final InitializationError mdcimError;
  private final BdaError bdaError;

  ErrorInfo(final InitializationError mdcimError,
            final BdaError bdaError,
            final ApiError networkError,
            final ErrorStage errorStage) {
    this.mdcimError = mdcimError;
    this.bdaError = bdaError;
    this.networkError = networkError;
    this.stage = errorStage;
  }

  public ErrorStage getStage() {
    return stage;
  }

  public enum ErrorStage {
    MdcimInitialization,
    BDAInitialization,
    FileRetrieve,
    DataRetrieve
  }
}
