/*
 * Listener that passes a changed filter-power map to ConfirmGLTask.applyFilterPowers, which
 * snapshots the values and posts them to the lookSync thread.
 */
package unnamed;

import java.util.Map;

final class MapCallback
    implements Callbacks.Listener
{
  private final ConfirmGLTask owner;

  private MapCallback(ConfirmGLTask task)
  {
    this.owner = task;
  }

  public static Callbacks.Listener create(ConfirmGLTask task)
  {
    return new MapCallback(task);
  }

  @Override
  public void onChanged(Object result)
  {
    ConfirmGLTask.applyFilterPowers(owner, (Map) result);
  }
}
