/*
 * Runnable posted by updateFilterPowers to the lookSync thread; when it runs, it hands the
 * snapshotted power map to onFilterApplied.
 */
package unnamed;

import java.util.Map;

final class MapUpdateTask
    implements Runnable
{
  private final ConfirmGLTask owner;
  private final Map filterMap;

  private MapUpdateTask(ConfirmGLTask task, Map filterMap)
  {
    this.owner = task;
    this.filterMap = filterMap;
  }

  public static Runnable create(ConfirmGLTask task, Map filterMap)
  {
    return new MapUpdateTask(task, filterMap);
  }

  @Override
  public void run()
  {
    owner.onFilterApplied(filterMap);
  }
}
