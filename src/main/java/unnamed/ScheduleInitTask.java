/*
 * Callback bound in the ConfirmGLTask constructor; each call runs scheduleInit on its owner.
 */
package unnamed;

final class ScheduleInitTask
    implements VoidCallback
{
  private final ConfirmGLTask owner;

  private ScheduleInitTask(ConfirmGLTask task)
  {
    this.owner = task;
  }

  public static VoidCallback create(ConfirmGLTask task)
  {
    return new ScheduleInitTask(task);
  }

  @Override
  public void call()
  {
    owner.scheduleInit();
  }
}
