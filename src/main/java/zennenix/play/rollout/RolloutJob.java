package zennenix.play.rollout;

import zennenix.Position;

import java.io.File;

/**
 * A row of the rollout viewer's list: a rollout, its position file and its state.
 */
class RolloutJob {
  File file;
  Position position;
  RolloutConfig config;
  RolloutJob2 job;
  /** 2 once the rollout is finished */
  int status;

  /** the text of the row: the file's name, marked with * while the rollout runs */
  public String toString() {
    return status == 2 ? file.getName() : file.getName() + " *";
  }
}
