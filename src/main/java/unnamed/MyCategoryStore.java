/*
 * Keeps one process-wide ordered list of look ids for the "my" category, loaded in the constructor
 * from preferences (or a built-in default list) and written back as a serialized string. The list
 * is passed to the CategoryInfo at construction, and an id is held at most once because both add
 * paths first remove an existing copy. Mutating methods take a fair lock and poll every 10 ms
 * until the initialized flag is set. Ids removed through removeLookId are also remembered in a
 * separate set, and removing the selected look raises a selection-changed flag.
 */
package unnamed;

import android.util.Log;
import android.util.SparseArray;

import com.linecorp.looks.android.model.CategoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class MyCategoryStore {

    private static MyCategoryStore instance;
    private static final Object instanceLock = new Object();

    private final List<Integer> categoryIds = new ArrayList<>();
    /**
     * Membership index for categoryIds: a key is present exactly when the id is in the list, so
     * the add paths can detect a duplicate before reordering.
     */
    private final Map<Integer, Object> idOwners = new HashMap<>();
    /**
     * Fair lock, so waiting threads acquire it roughly in arrival order.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    private final Condition initializedCondition = lock.newCondition();
    private boolean initialized = false;
    private final CategoryInfo myCategory = new CategoryInfo("my", "MY", 0L, categoryIds);
    private final int storageVersion = 1;
    private int selectedId = LookManager.NATURAL_LOOK.nId;
    private boolean selectionChanged = false;
    private String defaultIdsCache;
    /**
     * Used as a set of ids removed by removeLookId; only key presence is read.
     */
    private SparseArray<Object> lookIds = new SparseArray<>();

    public static MyCategoryStore getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new MyCategoryStore();
                }
            }
        }
        return instance;
    }

    private MyCategoryStore() {
        // The lock is new and unshared here, so tryLock succeeds; building the list and setting
        // the flag under it matches how the accessors read them.
        lock.tryLock();
        try {
            categoryIds.clear();
            idOwners.clear();
            loadIds(loadSavedIds());
            initialized = true;
            initializedCondition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    private void loadIds(List<Integer> ids) {
        for (Integer id : ids) {
            appendId(id);
        }
    }

    /**
     * Moves an existing id to the end instead of duplicating it, e.g. [1,2,3] append 2 gives
     * [1,3,2]; sid is an Integer, so remove(Object) removes that value, not the element at that
     * index.
     */
    private void appendId(Integer sid) {
        if (idOwners.containsKey(sid)) {
            categoryIds.remove(sid);
        }
        categoryIds.add(sid);
        idOwners.put(sid, this);
    }

    /**
     * Removes any existing copy before inserting, e.g. [7,8,9] insertId(1, 7) first gives [8,9]
     * and then [8,7,9]; index must not exceed the size after removal.
     */
    private void insertId(int index, Integer sid) {
        if (idOwners.containsKey(sid)) {
            categoryIds.remove(sid);
        }
        categoryIds.add(index, sid);
        idOwners.put(sid, this);
    }

    /**
     * An id that is not present is ignored.
     */
    private void removeId(Integer sid) {
        if (idOwners.containsKey(sid)) {
            idOwners.remove(sid);
            categoryIds.remove(sid);
        }
    }

    public void setSelectedId(int id) {
        selectedId = id;
    }

    public boolean isSelectionChanged() {
        return selectionChanged;
    }
    public void clearSelectionChanged() {
        selectionChanged = false;
    }

    /**
     * Waits for initialization, then returns the category; an interrupt is only logged and the
     * category is still returned.
     */
    public CategoryInfo getMyCategory() {
        lock.lock();
        try {
            while (!initialized) {
                initializedCondition.await(10, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Log.e("MyCategoryData", "getMyCategory e "+ e);
        } finally {
            lock.unlock();
        }
        return myCategory;
    }

    /**
     * Puts the look second, after the first entry (the natural look in the default list), and
     * saves at once; an interrupt skips both the insert and the save.
     */
    public void addLookId(Integer lookId) {
        lock.lock();
        try {
            while (!initialized) {
                initializedCondition.await(10, TimeUnit.MILLISECONDS);
            }
            insertId(1, lookId);
            persist();
        } catch (InterruptedException e) {
            Log.e("MyCategoryData", "addLookId e "+ e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reports whether the id was removed through removeLookId since the last clearLookIds, not
     * whether it is in the category.
     */
    public boolean containsLookId(Integer lookId) {
        return lookIds.indexOfKey(lookId) >= 0;
    }

    public boolean isLookIdsEmpty() {

        if(lookIds == null || lookIds.size() <= 0) {
            return true;
        }

        return false;
    }

    public void clearLookIds() {
        lookIds.clear();
    }

    /**
     * Unlike addLookId this does not persist, so save() must be called to write the list; removing
     * the selected id sets selectionChanged until clearSelectionChanged.
     */
    public void removeLookId(Integer lookId) {
        lock.lock();
        try {
            while (!initialized) {
                initializedCondition.await(10, TimeUnit.MILLISECONDS);
            }
            removeId(lookId);
            lookIds.put(lookId, this);
            if (selectedId == lookId) {
                selectionChanged = selectionChanged | true;
            }
        } catch (InterruptedException interruptedException) {
            Log.e("MyCategoryData", "removeLookId e "+ interruptedException);
        } finally {
            lock.unlock();
        }
    }

    public void save() {
        lock.lock();
        try {
            while (!initialized) {
                initializedCondition.await(10, TimeUnit.MILLISECONDS);
            }
            persist();
        } catch (InterruptedException interruptedException) {
            Log.e("MyCategoryData", "e "+ interruptedException);
        } finally {
            lock.unlock();
        }
    }

    private void persist() {
        // Written under the key my_category, the same key loadSavedIds reads.
        String serialized = CommonUtil.listToString(categoryIds);
        PrefsStore.getInstance().writeString("my_category", serialized);
    }

    private List<Integer> loadSavedIds() {
        List<Integer> ids = new ArrayList<>();
        // The default string is used only when nothing is stored under the key.
        CommonUtil.stringToList(ids, PrefsStore.getInstance().getString(
                "my_category", getDefaultIds()));
        return ids;
    }

    private String getDefaultIds() {
        // Built once and cached: the natural look, three fixed look ids, then the delete look.
        if (defaultIdsCache == null) {
            List<Integer> ids = new ArrayList<>();
            ids.add(LookManager.NATURAL_LOOK.nId);
            ids.add(24);
            ids.add(4);
            ids.add(199);
            ids.add(LookManager.DELETE_LOOK.nId);
            defaultIdsCache = CommonUtil.listToString(ids);
        }
        return defaultIdsCache;
    }
}
