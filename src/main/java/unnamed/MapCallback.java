package unnamed;

import java.util.Map;

/**
 * Listener that turns a changed power map into a full filter power update on the owner.
 */
final class MapCallback
    implements RenderSeeker.ResultListener
{
  private final ConfirmGLTask owner;

  private MapCallback(ConfirmGLTask task)
  {
    this.owner = task;
  }

  public static RenderSeeker.ResultListener create(ConfirmGLTask task)
  {
    return new MapCallback(task);
  }

  @Override
  public void onResult(Object result)
  {
    ConfirmGLTask.applyFilterPowers(owner, (Map) result);
  }
}
