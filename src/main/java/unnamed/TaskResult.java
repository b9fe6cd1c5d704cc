/*
 * A NoticeResult subtype built either empty or holding a NoticeError.
 */
package unnamed;

public class TaskResult<T> extends NoticeResult<T> {

    public TaskResult(){
        super();
    }

    public TaskResult(NoticeError error){
        super(error);
    }
}
